/*
 * Handles the see-more tap on a favorite artists collection: logs an analytics action, then opens
 * the full section screen for that collection.
 */
package clicklisteners

import android.app.Activity
import android.view.View
import app.analytics.AnalyticsTracker
import app.analytics.FragmentNavigator
import app.content.ContentCollection
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.toolkit.app.KKFragment
import com.lanretix.android.raltenia.feature.mypage.domain.model.Section

class FavoriteArtistsSeeMoreListener(
    val activity: Activity,
    val fragment: KKFragment,
    val section: ContentCollection
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The click is tracked before navigating, tagged with the collection's header (its title).
        AnalyticsTracker.trackAction(
            activity,
            fragment,
            "click_favouriteperson_seemore",
            section.header,
            null
        )
        // The type is fixed to FAVORITE_ARTISTS whatever the collection holds, so the opened
        // Section always pairs section.title with that type's title resource.
        val sectionType = SectionType.FAVORITE_ARTISTS
        FragmentNavigator.openSection(
            activity,
            Section(sectionType, section.title, sectionType.titleResId),
            4
        )
    }
}
