/*
 * Opens screens by stacking fragments into the activity's sub_fragment container. Each open method
 * packs a Bundle with keys such as title, content_url and tab_type and hands the fragment to
 * showFragment. showFragment tags the fragment with its class name, caps the fragment already on
 * top at STARTED, adds the new one to the back stack and runs the transaction at once.
 * currentFragment picks that covered fragment, and isDownloadListVisible finds a shown download
 * list by the same class-name tag. A context that is not a FragmentActivity, or a destroyed
 * fragment manager, makes showFragment do nothing.
 */
package app.analytics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.browse2.ContentListFragment
import app.browse2.FavoritePersonFragment
import app.browse2.GridContentFragment
import app.browse2.TabContentFragment
import app.browse2.UrlContentListFragment
import app.webview.WebPageFragment
import app.contentdetail.ArtistDetailFragment
import app.content.ContentCollection
import app.content.ui.DownloadListFragment
import app.content.ui.GenreContainerFragment
import app.externalapps.PurchaseType
import app.video.detail.Section
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.FragmentContentActivityOld
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.feature.toppage.presentation.seemore.SeeMoreFragment
import com.lanretix.android.raltenia.fragment.contentDetail.LiveVideoContainerDetailFragment
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.library.objects.content.Catalog
import com.brivalor.video.library.objects.content.Video
import fragment.extension.doIfAttached
import app.raltenia.playback.Logger

object FragmentNavigator {

    fun showFragment(context: Context, fragment: Fragment) {
        // Only a FragmentActivity owns a support fragment manager; any other context is ignored
        // without error.
        if (context !is FragmentActivity) {
            return
        }
        // The fully qualified class name serves as both fragment tag and back-stack name, so
        // lookups such as isDownloadListVisible depend on it staying the class name.
        val tag = fragment.javaClass.name
        val fragmentManager = context.supportFragmentManager
        if (fragmentManager.isDestroyed) {
            return
        }
        val fragmentTransaction = context.supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.sub_fragment, fragment, tag)
        KKFragment.setAnimation(0)
        // Read before the commit, so this is the fragment being covered; capping it at STARTED
        // moves it out of RESUMED while the new one is on top, and only when it is attached.
        currentFragment(context)?.doIfAttached {
            fragmentTransaction.setMaxLifecycle(
                it,
                Lifecycle.State.STARTED
            )
        }
        fragmentTransaction.addToBackStack(tag)
        // Commits even after the activity state is saved; the following executePendingTransactions
        // runs it synchronously so the fragment is in the manager, and findable by tag, when this
        // method returns.
        fragmentTransaction.commitAllowingStateLoss()
        context.supportFragmentManager.executePendingTransactions()
    }

    fun currentFragment(context: FragmentActivity): Fragment? {
        val fragments = context.supportFragmentManager.fragments
        // On MainActivity a detail page added last wins; otherwise MainActivity's own
        // getTopFragment decides. Elsewhere it is simply the last fragment added, or null when
        // there are none.
        return if (context is MainActivity) {
            if (fragments.lastOrNull() is VideoContainerDetailFragmentV2) fragments[fragments.lastIndex] else context.getTopFragment()
        } else {
            fragments.lastOrNull()
        }
    }

    fun openDownloadList(context: Context) {
        // Throws ClassCastException for a context that is not an AppCompatActivity.
        val requiredActivity = context as AppCompatActivity
        // Without a sub_fragment container the list opens in FragmentContentActivityOld, which
        // receives the fragment class name and is started with request code 2.
        if (requiredActivity.findViewById<View>(R.id.sub_fragment) == null) {
            val intent = Intent(requiredActivity, FragmentContentActivityOld::class.java)
            intent.putExtra("fragment_name", DownloadListFragment::class.java.name)
            requiredActivity.startActivityForResult(intent, 2)
        } else if (isDownloadListVisible(requiredActivity)) {
            Logger.debug("FragmentNavigation", "toDownloadListFragment(), fragment exist")
        } else {
            showFragment(context, DownloadListFragment())
        }
    }

    /**
     * True while a DownloadListFragment added through showFragment is still in the manager,
     * including when later fragments cover it.
     */
    @JvmStatic
    fun isDownloadListVisible(activity: AppCompatActivity): Boolean =
        activity.supportFragmentManager.findFragmentByTag(DownloadListFragment::class.java.name) != null

    @JvmStatic
    fun openSectionTab(
        context: Context,
        section: com.lanretix.android.raltenia.feature.mypage.domain.model.Section,
        tabType: Int
    ) {
        // Title comes from section.getTitle(context); openSection and openCategory build the same
        // three keys but for different fragment types.
        showFragment(context, TabContentFragment().apply {
            val bundle = Bundle().apply {
                putString("title", section.getTitle(context))
                putString("content_url", section.contentUrl)
                putInt("tab_type", tabType)
            }
            arguments = bundle
        })
    }

    @JvmStatic
    fun openLineGroupLink(context: Context, lineGroupData: Section) {
        showFragment(context, WebPageFragment().apply {
            val bundle = Bundle().apply {
                putString("content_url", lineGroupData.contentUrl)
                putString("title", lineGroupData.title)
            }
            arguments = bundle
        })
    }

    @JvmStatic
    fun openSectionLink(context: Context, section: ContentCollection) {
        // Same keys as openLineGroupLink, read from a ContentCollection's url and title.
        showFragment(context, WebPageFragment().apply {
            val bundle = Bundle().apply {
                putString("content_url", section.url)
                putString("title", section.title)
            }
            arguments = bundle
        })
    }

    fun openSection(
        context: Context,
        section: com.lanretix.android.raltenia.feature.mypage.domain.model.Section,
        tabType: Int
    ) {
        showFragment(context, FavoritePersonFragment().apply {
            val bundle = Bundle().apply {
                putString("title", section.getTitle(context))
                putString("content_url", section.contentUrl)
                putInt("tab_type", tabType)
            }
            arguments = bundle
        })
    }

    fun openCategory(
        context: Context,
        section: com.lanretix.android.raltenia.feature.mypage.domain.model.Section,
        tabType: Int
    ) {
        showFragment(context, UrlContentListFragment().apply {
            val bundle = Bundle().apply {
                putString("title", section.getTitle(context))
                putString("content_url", section.contentUrl)
                putInt("tab_type", tabType)
            }
            arguments = bundle
        })
    }

    @JvmStatic
    fun showCatalogList(
        context: Context,
        catalogList: List<Catalog>,
        tabIndex: Int,
        position: Int,
        subscribeType: PurchaseType = PurchaseType.UNLIMITED
    ) {
        // Copies into an ArrayList because GenreContainerFragment.newInstance is given that
        // concrete type; the caller's list is not changed.
        val list: ArrayList<Catalog> = arrayListOf<Catalog>().apply {
            addAll(catalogList)
        }
        showFragment(
            context,
            GenreContainerFragment.newInstance(
                list,
                tabIndex,
                position,
                subscribeType
            )
        )
    }

    @JvmStatic
    fun showCatalogSection(
        context: Context,
        section: ContentCollection,
        tabIndex: Int,
        position: Int,
        subscribeType: PurchaseType
    ) {
        (section.items as? List<*>)?.let { list ->
            val catalogList =
                list.mapNotNull {
                    (it as? Catalog)?.takeIf { catalog ->
                        catalog.title.isNotEmpty()
                    }
                }
            // Items that are not a List open nothing; otherwise non-Catalog entries and catalogs
            // with an empty title are dropped, e.g. [Catalog "A", Catalog "", a Video] becomes
            // [A]. An empty result still opens the list.
            showCatalogList(context, catalogList, tabIndex, position, subscribeType)
        }
    }

    @JvmStatic
    fun openLineGroupList(
        context: Context,
        tabType: Int,
        sectionData: Section
    ) {
        // Same grid screen as openSectionList, fed from a Section rather than a ContentCollection.
        showFragment(context, GridContentFragment().apply {
            val bundle = Bundle().apply {
                putString("content_url", sectionData.contentUrl)
                putString("title", sectionData.title)
                putInt("tab_type", tabType)
            }
            arguments = bundle
        })
    }

    @JvmStatic
    fun openSectionList(context: Context, tabType: Int, section: ContentCollection) {
        showFragment(context, GridContentFragment().apply {
            val bundle = Bundle().apply {
                putString("content_url", section.url)
                putString("title", section.title)
                putInt("tab_type", tabType)
            }
            arguments = bundle
        })
    }

    @JvmStatic
    fun showLineGroupSeeMore(
        context: Context,
        tabType: Int,
        lineGroupData: Section
    ) {
        // This SeeMoreFragment comes from the toppage feature package and differs from
        // app.browse2.SeeMoreFragment used by the live variants; their tags differ because tags
        // are full class names.
        showFragment(context, SeeMoreFragment().apply {
            val bundle = Bundle().apply {
                putString("title", lineGroupData.title)
                putInt("tab_type", tabType)
                putParcelable("section_type", lineGroupData.sectionType)
                putString("content_url", lineGroupData.contentUrl)
            }
            arguments = bundle
        })
    }

    @JvmStatic
    fun showLineGroupLive(
        context: Context,
        tabType: Int,
        lineGroupData: Section
    ) {
        // True when any item attribute is a live Video. Sections other than
        // ItemAttributesSection give false.
        val isLiveVideo =
            (lineGroupData as? Section.ItemAttributesSection)?.itemAttributes?.any { attributes -> attributes is Video && attributes.isLive == true } ?: false
        // The live flag is computed once here and passed as is_live_video alongside the same keys
        // showLineGroupSeeMore sets.
        showFragment(context, app.browse2.SeeMoreFragment().apply {
            val bundle = Bundle().apply {
                putString("title", lineGroupData.title)
                putInt("tab_type", tabType)
                putParcelable("section_type", lineGroupData.sectionType)
                putString("content_url", lineGroupData.contentUrl)
                putBoolean("is_live_video", isLiveVideo)
            }
            arguments = bundle
        })
    }

    @JvmStatic
    fun showSectionLive(
        context: Context,
        tabType: Int,
        section: ContentCollection
    ) {
        // Only an ArrayList of items is checked; any other collection type, or a Video whose
        // isLive is not true, gives false.
        val isLiveVideo =
            (section.items as? ArrayList<*>)?.any { item -> item is Video && item.isLive == true } ?: false
        showFragment(context, app.browse2.SeeMoreFragment().apply {
            val bundle = Bundle().apply {
                putString("title", section.title)
                putInt("tab_type", tabType)
                putParcelable("section_type", section.sectionType)
                putString("content_url", section.url)
                putBoolean("is_live_video", isLiveVideo)
            }
            arguments = bundle
        })
    }

    fun playHistory(context: Context, section: com.lanretix.android.raltenia.feature.mypage.domain.model.Section, tabType: Int) {
        showFragment(context, ContentListFragment().apply {
            val bundle = Bundle().apply {
                putString("title", section.getTitle(context))
                putString("content_url", section.contentUrl)
                putInt("tab_type", tabType)
            }
            // Logged while the fragment is built, before showFragment runs, so the log appears
            // even when showFragment returns early.
            Logger.info("FragmentNavigation", "toPlayHistoryFragment")
            arguments = bundle
        })
    }

    @JvmStatic
    fun showVideoDetail(context: Context, tabType: Int, videoId: Int, seriesId: Int, args: Bundle? = null) {
        // tab_type is always set; video_id and series_id are put only when non-negative, so -1
        // leaves any value args already holds, e.g. seriesId -1 with args holding series_id 7
        // still opens series 7.
        val fragment = VideoContainerDetailFragmentV2().also { fragment ->
            fragment.arguments = args ?: Bundle()
            fragment.arguments?.let { bundle ->
                bundle.putInt("tab_type", tabType)
                if (videoId >= 0) {
                    bundle.putInt("video_id", videoId)
                }
                if (seriesId >= 0) {
                    bundle.putInt("series_id", seriesId)
                }
            }
        }
        FragmentNavigator.showFragment(context, fragment)
    }

    @JvmStatic
    fun showLiveVideoDetail(
        context: Context,
        tabType: Int,
        videoId: Int,
        seriesId: Int,
        args: Bundle? = null,
        isPaidLiveVideo: Boolean = false
    ) {
        val fragment = LiveVideoContainerDetailFragment().also { fragment ->
            fragment.arguments = args ?: Bundle()
            fragment.arguments?.let { bundle ->
                bundle.putInt("tab_type", tabType)
                if (videoId >= 0) {
                    bundle.putInt("video_id", videoId)
                }
                if (seriesId >= 0) {
                    bundle.putInt("series_id", seriesId)
                }
                // is_paid_live_video is written on every call, false by default, replacing any
                // value in args; the other keys follow showVideoDetail's rules.
                bundle.putBoolean("is_paid_live_video", isPaidLiveVideo)
            }
        }
        FragmentNavigator.showFragment(context, fragment)
    }

    /**
     * Not supported; the long synopsis is shown in the detail page.
     */
    @JvmStatic
    fun showLongSynopsis(
        context: Context, toolbarTitle: String?, tabType: Int, position: Int
    ) {
        throw UnsupportedOperationException(
            "Unsupported show LongSynopsisFragment, long synopsis should be shown in detail page."
        )
    }

    /**
     * Uses artist id and name when the legacy id is empty, otherwise the legacy id.
     */
    @JvmStatic
    fun showArtist(
        context: Context, artistId: Int?, artistName: String?, legacyId: String?, args: Bundle?
    ) {
        val fragment = ArtistDetailFragment()
        val bundle = args ?: Bundle()
        // A null legacyId takes the else branch and stores null under artist_legacy_id; an empty
        // legacyId with a missing id or name stores the empty string there.
        if (legacyId?.isEmpty() == true && artistId != null && artistName != null) {
            bundle.let { b ->
                b.putInt("artist_id", artistId)
                b.putString("artist_name", artistName)
            }

        } else {
            bundle.let { b ->
                b.putString("artist_legacy_id", legacyId)
            }

        }
        fragment.arguments = bundle
        showFragment(context, fragment)
    }

}
