/*
 * Shows an artist's detail page: a parallax header with image, name, occupation, a subscribe
 * button, metadata rows and a description, above two tabs listing the content the artist appears
 * in and related artists. onLoadData starts an ArtistRequest keyed by an int "artist_id" or a
 * string "artist_legacy_id". On success, or on failure when the arguments still carry a name,
 * showArtistContent fills the header. onTabSelected builds the tab adapters lazily from that
 * request's data and keeps them until reload drops them. onLoadUI attaches the current adapter, or
 * selects tab 0 when none exists yet. Video progress from a view model is pushed into both
 * adapters, and the subscribe toggle changes the artist locally and broadcasts a favorite-person
 * event that this fragment also listens for.
 */
package app.contentdetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsTracker
import api.request.BaseVideoRequest
import app.artist.ArtistRequest
import app.api.request.TokenRequest
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.sectionList.ArtistSectionAdapter
import com.lanretix.android.raltenia.adapter.sectionList.EmptyCheckSectionAdapter
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.brivalor.toolkit.KKService
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.protocol.ProtocolHub
import app.connectivity.DialogFactory
import favorite.FavoritePersonRequest
import app.content2.BitmapUtils
import app.coldstart3.KeyValuePair
import kotlin.math.max
import app.raltenia.playback.Logger
import app.repository.DataRepository
import app.net.BaseRequest
import app.scroll.setListBottomPadding
import app.content.SubscriptionContentCollection
import app.di2.AppService
import app.playback.ToastHelper
import app.util.DeviceUtils
import app.viewmodel.VideoListViewModelFactory
import app.viewmodel.VideoProgressViewModel
import fragment.extension.setupWindowInfoTracker

/*
 * ArtistDetailFragment 是一个“显示页面”
 * 负责：显示 artist 基本信息（TextView），管理两个 Adapter（appearsOn / related），按 tab 切换显示内容，管理订阅、进度等逻辑
 * 不负责：视频播放，RecyclerView
 *这是：
 * Fragment + Section 结构（列表 adapter）
 * 不是 RecyclerView
 * 没用到：RecyclerView.Adapter BindingAdapter DiffUtil Paging ConcatAdapter
 */
class ArtistDetailFragment : ContentDetailTabFragment() {
    companion object {
        /**
         * Used as the log tag and as the owner tag when registering and removing the
         * favorite-person listener.
         */
        val TAG = ArtistDetailFragment::class.java.simpleName
    }

    /**
     * Its relatedItems and relatedArtists feed both tab adapters and isAdapterEmpty, so adapters
     * built earlier keep the old data until reload clears them.
     */
    private var artistRequest: ArtistRequest? = null
    /**
     * Kept in a field so onPause can cancel it and so its own onStatus callback can ask
     * isLimitReached.
     */
    private var subscribeRequest: FavoritePersonRequest? = null
    private var artist: Artist? = null
    /**
     * Set true only by a successful artist request; the fallback path sets it false, so the
     * subscribe button stays hidden for a fallback artist.
     */
    private var subscribeVisible = false
    private var headerView: View? = null
    private var appearsOnAdapter: ArtistSectionAdapter? = null
    private var relatedAdapter: ArtistSectionAdapter? = null
    /**
     * Always one of the two tab adapters or null; null makes onLoadUI select tab 0.
     */
    private var currentAdapter: ArtistSectionAdapter? = null
    /**
     * Latest emission from the view model, kept so adapters created after that emission still
     * receive it.
     */
    private var videoProgressMap: Map<Int, VideoProgress>? = null

    /**
     * Reacts to the favorite-person event, including the one this fragment sends when a subscribe
     * request completes.
     */
    private val refreshListener = ProtocolHub.Listener {
        resetFetchData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeProgress()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Registered here and removed in onDestroyView with the same key and tag, so the pair
        // follows the view's lifetime.
        AppService.addTeleportationListener(
            ProtocolHub.EventKey.KEY_MY_PAGE_FAVORITE_PERSON.key, refreshListener, TAG
        )
        setupWindowInfoTracker {
            onCreate(savedInstanceState)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppService.removeTeleportationListener(
            ProtocolHub.EventKey.KEY_MY_PAGE_FAVORITE_PERSON.key, refreshListener, TAG
        )
    }

    /**
     * Returns no plain headers; the artist header goes into the parallax set instead.
     */
    override fun createHeaders(inflater: LayoutInflater): ArrayList<View>? {
        return null
    }

    @SuppressLint("InflateParams")
    override fun createParallaxHeaders(inflater: LayoutInflater): ArrayList<View>? {
        val headers = ArrayList<View>()
        // Inflated without a parent, which is why the lint warning is suppressed; headerView is
        // the root every later findViewById in this class searches, so if it is null those lookups
        // do nothing.
        headerView = inflater.inflate(R.layout.view_artist_detail_header, null)?.also {
            headers.add(it)
        }
        return headers
    }

    override fun getTabNames(): Array<String> {
        // The array's order must match the indexes handled in onTabSelected: 0 for appears-on
        // content, 1 for related artists.
        return resources.getStringArray(R.array.artist_detail_tabs)
    }

    override fun onTabSelected(index: Int) {
        //保留当前滚动位置
        saveListViewPosition()
        // Any index other than 0 or 1 only updates the tab colors.
        when (index) {
            // 显示内容：appearsOn(该歌手出演的内容) 或者 related(歌手的相关歌手)
            0 -> {
                // Built on first selection from the request's relatedItems; the progress map is
                // copied only here, and later changes arrive through observeProgress.
                if (appearsOnAdapter == null) {
                    appearsOnAdapter = ArtistSectionAdapter(
                        artistRequest?.relatedItems, activity, this
                    ).also {
                        it.progressMap = videoProgressMap
                    }
                } else {
                    // Sent only when the adapter already exists, so the first automatic selection
                    // of tab 0 from onLoadUI is not tracked.
                    AnalyticsTracker.trackAction(activity, this, "click_appearson_tab", null, null, null)
                    appearsOnAdapter?.notifyDataSetChanged()
                }
                currentAdapter = appearsOnAdapter
                kkListView.setDivider(null)
                // currentAdapter is non-null at this point, so onLoadUI attaches it and does not
                // loop back into onTabSelected.
                onLoadUI()
            }
            1 -> {
                if (relatedAdapter == null) {
                    // Related artists are wrapped as one section with requestType 5 and added only
                    // if it has data, so the adapter may receive an empty list.
                    relatedAdapter = ArtistSectionAdapter(arrayListOf<Any>().apply {
                        val section = SubscriptionContentCollection().apply {
                            items = artistRequest?.relatedArtists?.let { ArrayList<Any?>(it) }
                            // 5：人物列表类型
                            requestType = 5
                        }
                        if (!EmptyCheckSectionAdapter.isEmptyOrNoData(section)) {
                            add(section)
                        }
                    }, activity, this
                    )
                } else {
                    relatedAdapter?.notifyDataSetChanged()
                }
                // Unlike tab 0, this tab gets the current progress map on every selection.
                relatedAdapter?.progressMap = videoProgressMap
                AnalyticsTracker.trackAction(activity, this, "click_related_tab", null, null, null)
                currentAdapter = relatedAdapter
                // The related list uses a padding divider; the appears-on list has none.
                kkListView.setDivider(resources.getDrawable(R.drawable.padding_divider))
                onLoadUI()
            }
        }
        updateTabColors(index)
    }

    override fun reload() {
        // Invalidates and drops every adapter, so the next selection rebuilds them from the
        // current artistRequest; currentAdapter is the same object as one of the other two.
        super.reload()
        currentAdapter?.also {
            currentAdapter?.notifyDataSetInvalidated()
            currentAdapter = null
        }
        appearsOnAdapter?.also {
            it.notifyDataSetInvalidated()
            appearsOnAdapter = null
        }
        relatedAdapter?.also {
            it.notifyDataSetInvalidated()
            relatedAdapter = null
        }
    }

    // 添加歌手其他信息
    private fun addInfoRow(infoList: ArrayList<KeyValuePair>, key: String, value: String) {
        // Empty values add no row, so a row appears only for filled fields, in the order the calls
        // are made.
        if (value.isNotEmpty()) {
            infoList.add(KeyValuePair(key, value))
        }
    }

    //填充view
    @SuppressLint("InflateParams")
    private fun bindArtistViews() {
        var artistImage =
            headerView?.findViewById<ImageView>(R.id.view_artist_image)?.apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
            }

        // Nothing is loaded when imageUrl is null; the placeholder covers loading otherwise.
        artist?.also { artist ->
            artist.imageUrl?.also {
                BitmapUtils.loadImageInto(it, R.drawable.img_person_placeholder, artistImage)
            }
        }

        headerView?.findViewById<TextView>(R.id.label_artist_name)?.also {
            it.isSelected = true
        }?.text = artist?.name

        val labelOccupation = headerView?.findViewById<TextView>(R.id.label_occupation)
        // Hidden only for an empty string; a null occupation leaves the label visible with null
        // text. INVISIBLE keeps the label's space in the layout.
        if (artist?.occupation?.isEmpty() == true) {
            labelOccupation?.visibility = View.INVISIBLE
        } else {
            labelOccupation?.isSelected = true
            labelOccupation?.text = artist?.occupation
        }


        val labelSubscribe = headerView?.findViewById<TextView>(R.id.label_subscribe)
        // Draws the button once for the current artist state before any click.
        labelSubscribe?.also {
            updateSubscribeButton(it)
        }
        labelSubscribe?.setOnClickListener {
            // In demo mode only a dialog is shown, and no request or local change happens.
            if (DeviceUtils.isDemo) {
                KKService.getDialogNotificationManager()
                    .addDialog(DialogFactory.createDemoFunctionDisabledDialog())
                return@setOnClickListener
            }
            AnalyticsTracker.trackAction(
                activity, this, "click_subscribe_button", labelSubscribe.text.toString(), null, null
            )
            // Local state changes before the server replies. For example, with subscribed=false
            // the request asks for true, the "added" toast is picked from the old value, and then
            // subscribed becomes true and the button is redrawn.
            artist?.also { artist ->
                subscribeRequest = FavoritePersonRequest(artist.id, !artist.subscribed).also {
                    it.setListener(object : BaseRequest.Listener() {
                        override fun onStatus(status: Int) {
                            // The limit case undoes the local toggle made after start() and
                            // redraws the button.
                            if (subscribeRequest?.isLimitReached() == true) {
                                KKService.getDialogNotificationManager().addDialog(
                                    DialogFactory.createSubscribePersonLimitDialog(
                                        activity, this@ArtistDetailFragment
                                    )
                                )
                                artist.subscribed = !artist.subscribed
                                updateSubscribeButton(labelSubscribe)
                            }

                        }

                        // The broadcast also reaches this fragment's refreshListener, so the page
                        // fetches its data again.
                        override fun onCompleted() {
                            // 更新列表的时候要重新载入订阅列表就是这里
                            AppService.notifyTeleportationListener(
                                ProtocolHub.EventKey.KEY_MY_PAGE_FAVORITE_PERSON.key, null, TAG
                            )
                        }
                    })
                }
                subscribeRequest?.start()
                if (!artist.subscribed) ToastHelper.showToast(
                    getString(R.string.added_to_my_page), Toast.LENGTH_SHORT
                )
                else ToastHelper.showToast(
                    getString(R.string.removed_from_my_page), Toast.LENGTH_SHORT
                )
                artist.subscribed = !artist.subscribed
                updateSubscribeButton(labelSubscribe)
            }
        }

        // Each key label is measured and the widest kept, then every row's key gets that width so
        // the values line up. Keys measuring 80, 120 and 95 px all become 120 px wide.
        var layoutMetadata = headerView?.findViewById<LinearLayout>(R.id.layout_metadata)
        val infoList = ArrayList<KeyValuePair>()
        artist?.also {
            addInfoRow(infoList, getString(R.string.information_hometown), it.homeTown)
            addInfoRow(infoList, getString(R.string.information_birthday), it.birthday)
            addInfoRow(infoList, getString(R.string.information_constellation), it.sine)
            addInfoRow(infoList, getString(R.string.information_bloodtype),it.bloodType)
        }
        // Cleared first so that binding again after a refetch does not duplicate rows.
        layoutMetadata?.removeAllViews()
        if (infoList.isEmpty()) {
            layoutMetadata?.visibility = View.GONE
        } else {
            var width = 0
            infoList.forEach {
                val infoView = inflater.inflate(R.layout.view_artist_infos, null)
                val labelKey = infoView.findViewById<TextView>(R.id.label_key)!!.apply {
                    text = it.key
                }
                infoView.findViewById<TextView>(R.id.label_value)!!.apply {
                    text = it.value
                }
                layoutMetadata?.addView(infoView)
                labelKey.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                width = max(labelKey.measuredWidth, width)
            }
            // Set the same width for key
            layoutMetadata?.also {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    child.findViewById<TextView>(R.id.label_key)!!.also { key ->
                        key.layoutParams = LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT)
                    }
                }
                it.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
        }

        val labelDescription = headerView?.findViewById<TextView>(R.id.label_description)
        // Hidden only when the description is non-null and empty; a null description keeps the
        // label visible with null text.
        if(artist?.description!=null && artist?.description?.isEmpty() == true){
            labelDescription?.visibility = View.GONE
        }else{
            labelDescription?.text = artist?.description
        }
    }

    override fun onLoadData() {
        val bundle = arguments
        // Without arguments nothing is requested and the loading state is never started.
        if (bundle == null) {
            Logger.log(TAG, "onLoadData(), arguments is null")
            return
        }

        // 这里会用两个字段加载数据 artist_id 和 artist_legacy_id
        artistRequest =
            if (bundle.keySet().contains("artist_id")) ArtistRequest(
                BaseVideoRequest.getUrlResolver(),
                bundle.getInt("artist_id")
            ) else ArtistRequest(
                BaseVideoRequest.getUrlResolver(),
                bundle.getString("artist_legacy_id")
            )
        artistRequest?.setListener(object : BaseRequest.Listener() {
            override fun onStatus(status: Int) {
                subscribeVisible = false
                // The bundle fallback is used only for a request by int id with a non-empty
                // "artist_name"; it builds an Artist holding just that id and name.
                if (bundle.keySet()
                        .contains("artist_legacy_id") || TextUtils.isEmpty(bundle.getString("artist_name"))
                ) fetchDataFailed()
                else {
                    // 如果请求失败，但是bundle里面有值，所以采用bundle里面的数据
                    artist = Artist()
                    artist?.id = bundle.getInt("artist_id")
                    artist?.name = bundle.getString("artist_name")
                    showArtistContent()
                }
            }

            override fun onCompleted() {
                // showArtistContent reads this artist, so it must be assigned first.
                artist = artistRequest?.artist
                subscribeVisible = true
                showArtistContent()
            }
        })
        // Loading state is started before the request, so callbacks that call showArtistContent
        // and finishFetchData come after it.
        startFetchData()
        artistRequest?.start()
    }

    override fun onLoadUI() {
        // Bottom padding is applied on every call, even when no adapter exists yet.
        kkListView?.also { kkListView ->
            kkListView.setListBottomPadding()
        }
        currentAdapter?.also { adapter ->
            adapter.notifyDataSetChanged()
            if (isAdapterEmpty(adapter)) {
                emptyView2.visibility = View.VISIBLE
                if (adapter === appearsOnAdapter) emptyView2.text =
                    getString(R.string.no_related_content)
                else emptyView2.text = getString(R.string.no_related_artist)
                kkListView.setAdapter(ArtistSectionAdapter(arrayListOf<Any>().apply {
                    add(SubscriptionContentCollection().apply {
                        items = arrayListOf<Any?>().apply {
                            add(artist)
                        }
                        requestType = 5
                    })
                }, activity, this@ArtistDetailFragment))
            } else {
                emptyView2.visibility = View.GONE
                kkListView.setAdapter(adapter)
            }
            // super.onLoadUI runs only when an adapter exists; otherwise tab 0 is selected, which
            // builds the adapter and calls this method again.
            super.onLoadUI()
        } ?: onTabSelected(0)
    }

    override fun onPause() {
        super.onPause()
        // Both in-flight requests are cancelled when the page leaves the foreground.
        artistRequest?.cancel()
        subscribeRequest?.cancel()
    }

    override fun onResume() {
        super.onResume()
        openFragment(activity, this)
    }

    private fun isAdapterEmpty(adapter: ArtistSectionAdapter): Boolean {
        // For the related tab, only a loaded and empty relatedArtists counts as empty; a null list
        // counts as not empty.
        if (adapter === relatedAdapter) {
            artistRequest?.relatedArtists?.also {
                if (it.isEmpty()) {
                    return true
                }
            }
            return false
        } else if (adapter === appearsOnAdapter) {
            artistRequest?.also { loadedRequest ->
                loadedRequest.relatedItems.forEach {
                    // Assumes every entry of relatedItems is a SubscriptionContentCollection; one
                    // non-empty section is enough to return false.
                    val sectionItems = (it as SubscriptionContentCollection).items as ArrayList<*>?
                    if (!sectionItems.isNullOrEmpty()) {
                        return false
                    }
                }
                return true
            }
        }
        // Reached for any other adapter, or when artistRequest is null.
        return adapter.isEmpty
    }

    private fun observeProgress() {
        // Without a token nothing is observed, so videoProgressMap stays null and adapters get no
        // progress.
        if (TokenRequest.isTokenMissing()) {
            return
        }
        val videoProgressViewModel = ViewModelProvider(
            this,
            VideoListViewModelFactory(DataRepository.getInstance())
        ).get(VideoProgressViewModel::class.java)

        // Observed with the fragment as lifecycle owner; each emission only sets progressMap on
        // both adapters and does not notify them.
        videoProgressViewModel.videoProgress.observe(this) {
            videoProgressMap = it
            appearsOnAdapter?.progressMap = videoProgressMap
            relatedAdapter?.progressMap = videoProgressMap
        }
    }

    private fun showArtistContent() {
        // Sets the title and header first, then finishFetchData.
        setTitle(artist?.name)
        bindArtistViews()
        finishFetchData()
    }

    private fun updateSubscribeButton(labelSubscribe: TextView) {
        val iconSubStatus =
            headerView?.findViewById<ImageView>(R.id.icon_artist_subscription_status)
        val layoutSubscribe = headerView?.findViewById<View>(R.id.subscribe_artist_button)
        // Without a token the button is hidden and its icon and colors are left untouched.
        if (TokenRequest.isTokenMissing()) {
            layoutSubscribe?.visibility = View.GONE
            return
        } else if (subscribeVisible) layoutSubscribe?.visibility = View.VISIBLE
        else layoutSubscribe?.visibility = View.GONE

        // The subscribed flag alone chooses the icon, text color and background, so the click
        // handler must flip it before calling here.
        if (artist?.subscribed == true) {
            iconSubStatus?.setImageResource(R.drawable.icon_check_subscribe)
            labelSubscribe.setTextColor(resources.getColor(R.color.gray_50))
            layoutSubscribe?.setBackgroundResource(R.drawable.btn_subscribe_artist_pressed)
        } else {
            iconSubStatus?.setImageResource(R.drawable.ic_plus)
            labelSubscribe.setTextColor(resources.getColor(R.color.telasaOrange))
            layoutSubscribe?.setBackgroundResource(R.drawable.btn_subscribe_artist)
        }
    }
}
