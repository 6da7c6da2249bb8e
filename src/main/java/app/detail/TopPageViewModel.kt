/*
 * Drives a home tab's top page: intentions arriving in handleIntention start section loads,
 * removals and refreshes, video detail lookups and analytics calls. Load results become Actions,
 * reduce turns them into UiState, and navigation or dialogs go out as one-off side effects. The
 * progress map, the continuous watch section and the mapped section list are kept in private
 * fields between calls. Many intentions first check hasContent, so once a load ends in Loaded or
 * Empty, repeat starts and tab selections are ignored.
 */
package app.detail

import androidx.lifecycle.LiveData
import app.analytics.AnalyticsTracker
import app.analytics.SectionLoader
import jf.GoogleAnalyticsTracker.DimensionKey
import app.content.ContentCollection
import app.content.MyPageNoticeSection
import app.mvi.MviViewModel
import app.mypage.sections.TopPageSectionList
import app.toppage.LoadSectionsUseCase
import app.toppage.LoadSeriesUseCase
import app.toppage.LoadVideoProgressUseCase
import app.toppage.MapToTopPageDataUseCase
import app.video.detail.Banner
import app.video.detail.KeyButton
import app.video.detail.LocalizedText
import app.video.detail.SectionData
import app.video.detail.TopPageResponse
import app.video.detail.VideoDetailData
import analytics.EventTracker
import analytics.ScreenTracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.core.retrofit.util.ResponseError
import com.lanretix.android.raltenia.core.retrofit.util.SubTypeError
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.DuplicateEmailState
import app.raltenia.playback.Logger
import app.raltenia.playback.VideoDisplayUtils
import screen.ScreenName
import toppage.usecase.RefreshContentListUseCase
import toppage.usecase.RemoveFromContinuousWatchListUseCase
import ui.item.SelectionItem
import videodetail.LoadVideoDetailUseCase
import priritix.GetProgressLiveDataUseCase

/**
 * Screen state holder for a home tab's top page. Intentions come in, actions are reduced into
 * UiState, and one-off UI work goes out as side effects. It starts in Idle.
 */
class TopPageViewModel(
    private val loadItemListUseCase: LoadSeriesUseCase,
    private val loadSubItemListUseCase: LoadSectionsUseCase,
    private val mappingItemDataToTopPageDataUseCase: MapToTopPageDataUseCase,
    private val getVideoProgressMapLiveDataUseCase: GetProgressLiveDataUseCase,
    private val loadVideoProgressUseCase: LoadVideoProgressUseCase,
    private val sendScreenLogUseCase: ScreenTracker,
    private val sendEventLogUseCase: EventTracker,
    private val seriesApi: TopPageSectionList,
    private val apiHelper: SectionLoader,
    private val loadVideoDetailUseCase: LoadVideoDetailUseCase,
    private val removeFromContinuousWatchListUseCase: RemoveFromContinuousWatchListUseCase,
    private val refreshContentListUseCase: RefreshContentListUseCase,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : MviViewModel<
    TopPageViewModel.Intention,
    TopPageViewModel.Action,
    TopPageViewModel.UiState,
    TopPageViewModel.SideEffect>(
    defaultDispatcher,
    UiState.Idle
) {

    /**
     * Last map received through VideoProgressChanged, or null before the first one. It is read
     * when reduce builds Loaded and when continuous watch updates are sent, where null becomes an
     * empty map.
     */
    private var videoProgressMap: Map<Int, VideoProgress>? = null

    /**
     * Continuous watch section found by the last section load or refresh. A successful removal
     * sets it back to null. While it is null, Resume does nothing, and the refresh use case
     * receives null.
     */
    private var continuousWatchSection: MyPageNoticeSection? = null

    /**
     * Section list as last mapped by mapSectionsToTopPageItemType. Continuous watch updates edit
     * it in place. While it is null, updateContinuousWatchItems returns without sending anything.
     */
    private var sectionList: MutableList<SectionData>? = null

    /**
     * Each branch runs inside this suspend call, so the awaited loads in one branch finish before
     * this function returns.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            Intention.Start -> {
                // Once Loaded or Empty is reached, later Start intentions do not hand out another
                // LiveData to observe.
                if (hasContent()) return
                startObservingVideoProgress()
            }

            Intention.LoadMore -> {
                if (hasContent()) return
                // Progress is reloaded only when there is no content yet and
                // DuplicateEmailState.isLoading() returns true. Otherwise LoadMore has no effect.
                if (DuplicateEmailState.isLoading()) {
                    loadVideoProgress()
                }
            }

            // Refresh starts no reload here. It only asks the UI to show onboarding.
            Intention.Refresh -> sendEvent(SideEffect.ShowOnboarding)

            Intention.Pause -> {
                if (hasContent()) {
                    sendEvent(SideEffect.ShowNotice)
                }
            }

            Intention.ClearContinuousWatchList -> {
                // ShowError reduces to Refreshing, which is neither Loaded nor Empty. After this,
                // hasContent is false and the next SelectTab or Start runs again.
                if (hasContent()) {
                    sendAction(Action.ShowError)
                }
            }

            Intention.Resume -> {
                // With no continuous watch section, for example after a successful removal, Resume
                // does nothing.
                continuousWatchSection?.let {
                    sendEvent(SideEffect.NavigateToContinuousWatchSeeMorePage(it))
                }
            }

            is Intention.VideoProgressChanged -> {
                // The map is always stored, so a later ItemsLoaded picks it up in reduce. It is
                // pushed to the UI right away only when content is already shown.
                videoProgressMap = intention.videoProgressMap
                if (hasContent()) {
                    sendEvent(SideEffect.UpdateVideoProgress(intention.videoProgressMap))
                }
            }

            is Intention.RemoveVideosFromContinuousWatchList -> {
                removeFromContinuousWatchList(intention.videoIds)
            }

            is Intention.SendScreenLog -> {
                sendScreenLog(intention.screenType, intention.params)
            }

            is Intention.SendEventLog -> {
                sendEventLog(
                    intention.actionName,
                    intention.screen,
                    intention.buttonName,
                    intention.itemAttributes
                )
            }

            is Intention.SelectTab -> {
                if (hasContent()) return
                // Init reduces to UiState.Loading, not Loaded or Empty, so a second SelectTab
                // arriving while this load runs is not blocked by hasContent.
                sendAction(Action.Init)
                // Loading runs with the tab type from the intention. The state stays Loading until
                // loadSectionList or one of its callees sends ItemsLoaded or ShowLoading.
                loadSectionList(intention.tabType)
            }

            is Intention.ClickPlayButton -> {
                // The click is logged before the detail load starts, so it is recorded even when
                // the load later fails.
                sendEventLog(
                    "click_group_item",
                    ScreenName.UNLIMITED,
                    intention.gaLabel,
                    AnalyticsTracker.buildItemAttributeVariables(intention.itemAttribute)
                )

                // Both ids come from the same selection item and go on to the detail request
                // unchanged.
                val videoId = VideoDisplayUtils.getItemId(intention.itemAttribute)
                val seriesId = VideoDisplayUtils.getSeriesId(intention.itemAttribute)
                onPlayButtonClicked(videoId, seriesId, intention.tabType, intention.isLogin)
            }

            is Intention.RefreshContinuousWatchList -> {
                // Progress loading is awaited first, and then the continuous watch section is
                // refreshed for the given tab.
                loadVideoProgress()
                refreshContinuousWatchList(intention.tabType)
            }

            else -> {}
        }
    }


    /**
     * Moves the state to Loading first, then awaits the detail. The outcome moves the state on to
     * Empty or Error.
     */
    private suspend fun onPlayButtonClicked(
        videoId: Int,
        seriesId: Int,
        tabType: Int,
        isLogin: Boolean
    ) {
        sendAction(Action.Init)
        loadVideoDetail(videoId, seriesId, tabType, isLogin)
    }

    private suspend fun loadVideoProgress() {
        loadVideoProgressUseCase.run(Unit)
    }

    /**
     * Loaded and Empty count as content. Idle, Loading, Error and Refreshing do not. For example,
     * after a failed load the state is Error, so SelectTab loads again.
     */
    private fun hasContent(): Boolean {
        val value = state.value
        return value is UiState.Loaded || value is UiState.Empty
    }

    /**
     * Init (a load starts) gives Loading, ShowLoading (a load failed) gives Error, ShowError gives
     * Refreshing, and HideLoading gives Empty. Any Action not listed gives Idle.
     */
    override suspend fun reduce(action: Action): UiState {
        // ItemsLoaded copies the current videoProgressMap into Loaded, so a map that arrived
        // before the sections still reaches the first Loaded state.
        return when (action) {
            is Action.ItemsLoaded -> UiState.Loaded(action.itemList, videoProgressMap)
            Action.Init -> UiState.Loading
            Action.ShowLoading -> UiState.Error
            Action.ShowError -> UiState.Refreshing
            Action.HideLoading -> UiState.Empty
            else -> {
                UiState.Idle
            }
        }
    }

    /**
     * Moves the state to Loading, then asks the use case to reload only the continuous watch
     * section, passing the section it holds now.
     */
    private suspend fun refreshContinuousWatchList(tabType: Int) {
        Logger.debug(TAG, "refreshContinuousWatchList")
        sendAction(Action.Init)
        when (val result = refreshContentListUseCase(
            tabType,
            seriesApi,
            apiHelper,
            SectionType.CONTINUOUS_WATCH,
            continuousWatchSection
        )) {
            is RefreshContentListUseCase.Result.Success -> {
                // The section is taken from the refreshed list, so Resume navigates with the new
                // data. It can become null if the list has no such section.
                continuousWatchSection =
                    result.sectionsApi.findSectionByType(SectionType.CONTINUOUS_WATCH)
                // HideLoading gives Empty, so hasContent becomes true before the rebuilt list is
                // sent.
                sendAction(Action.HideLoading)
                updateContinuousWatchItems(result.itemsData)
            }

            RefreshContentListUseCase.Result.Error -> {
                // On failure the list held so far is sent again unchanged, or an empty list if
                // nothing was mapped yet.
                sendAction(Action.HideLoading)
                sendEvent(
                    SideEffect.UpdateContinuousWatchList(
                        sectionList.orEmpty(),
                        videoProgressMap ?: emptyMap()
                    )
                )
            }

            else -> {

            }
        }
    }

    /**
     * Init is sent before the empty check, so an empty id list leaves the state in Loading and
     * calls no use case.
     */
    private suspend fun removeFromContinuousWatchList(videoIds: List<Int>) {
        sendAction(Action.Init)
        if (videoIds.isEmpty()) return
        when (val result = removeFromContinuousWatchListUseCase(videoIds)) {
            is RemoveFromContinuousWatchListUseCase.Result.Success -> {
                // Cleared so that Resume stops offering the see-more page for the removed videos.
                continuousWatchSection = null
                sendAction(Action.HideLoading)
                sendEvent(SideEffect.ScrollToTop)
            }

            is RemoveFromContinuousWatchListUseCase.Result.Failure -> {
                // Failure reduces to Error, which clears hasContent and lets SelectTab load
                // again.
                sendAction(Action.ShowLoading)
            }

            else -> {
                // Any result other than Success or Failure is treated like success for the state,
                // without scrolling or clearing the section.
                sendAction(Action.HideLoading)
            }
        }
    }


    /**
     * An empty response and an error response from the first request both reduce to Error, and no
     * section loading follows.
     */
    private suspend fun loadSectionList(tabType: Int) {
        when (val loadItemListResult =
            loadItemListUseCase.run(LoadSeriesUseCase.Params(seriesApi))) {
            is ApiEmptyResponse<*> -> {
                sendAction(Action.ShowLoading)
            }

            is ApiErrorResponse<*> -> {
                sendAction(Action.ShowLoading)
            }

            is ApiSuccessResponse<*> -> {
                // The cast relies on the success payload being a TopPageSectionList. Any other type
                // throws ClassCastException.
                val topPageSectionsAPI = loadItemListResult.data as TopPageSectionList
                // The continuous watch section is taken from the first response before any further
                // requests.
                continuousWatchSection =
                    topPageSectionsAPI.findSectionByType(SectionType.CONTINUOUS_WATCH)
                // Order matters: the title placeholder is filled in on this same object before
                // loadSections passes it on, so the section load sees the finished title.
                loadBecauseYouWatchSection(topPageSectionsAPI)
                loadSections(tabType, topPageSectionsAPI)
            }
        }
    }

    /**
     * Returns quietly when the list has no such section. In that case, and when the second request
     * does not succeed, the title keeps its placeholder.
     */
    private suspend fun loadBecauseYouWatchSection(topPageSectionsAPI: TopPageSectionList) {
        val sectionBecauseYouWatch = topPageSectionsAPI.findSectionByType(
            SectionType.BECAUSE_YOU_WATCH
        ) ?: return
        // The section's url is used as the argument for building a new TopPageSectionList for the
        // second request.
        val seedItemName = sectionBecauseYouWatch.url
        val loadBecauseYouWatchResult =
            loadItemListUseCase.run(
                LoadSeriesUseCase.Params(
                    TopPageSectionList(seedItemName)
                )
            )
        // Only a success changes anything. Error and empty results are dropped, and the main load
        // continues.
        if (loadBecauseYouWatchResult is ApiSuccessResponse<*>) {
            val bySeedItemName: String =
                (loadBecauseYouWatchResult.data as TopPageSectionList).seedItemName
            applySeedItemName(bySeedItemName, topPageSectionsAPI)
        }
    }

    /**
     * Loads the detail for every section in the list, passing the helper and the tab type. Only a
     * success goes on to mapping.
     */
    private suspend fun loadSections(
        tabType: Int,
        topPageSectionsAPI: TopPageSectionList
    ) {
        when (val loadItemDetailResult =
            loadSubItemListUseCase.run(
                LoadSectionsUseCase.Params(
                    topPageSectionsAPI,
                    apiHelper,
                    tabType
                )
            )) {
            is ApiEmptyResponse<*> -> {
                // Empty and error both reduce to Error, so nothing separates them for the UI.
                sendAction(Action.ShowLoading)
            }

            is ApiErrorResponse<*> -> {
                sendAction(Action.ShowLoading)
            }

            is ApiSuccessResponse<*> -> {
                // As with the list, the success payload is cast. A different payload type throws
                // ClassCastException here.
                val topPageResponse = loadItemDetailResult.data as TopPageResponse
                mapSectionsToTopPageItemType(topPageResponse)
            }
        }
    }

    /**
     * Each outcome ends the Loading that onPlayButtonClicked started: empty gives Error, an error
     * goes through handleError, and success gives Empty before the side effect is chosen.
     */
    private suspend fun loadVideoDetail(videoId: Int, seriesId: Int, tabType: Int, isLogin: Boolean) {
        when (val loadVideoDetailResult =
            loadVideoDetailUseCase.run(LoadVideoDetailUseCase.Params(videoId, seriesId, tabType, isLogin))) {
            is ApiEmptyResponse<*> -> {
                Logger.warn(TAG, "No video detail found for video ID: $videoId")
                // An empty detail response is treated like a generic failure and reduces to
                // Error.
                sendAction(Action.ShowLoading)
            }

            is ApiErrorResponse<*> -> {
                Logger.warn(
                    TAG, "An error occurs while getting video detail: \n $loadVideoDetailResult"
                )
                // Only the error subtype is checked afterwards, to choose between Error and Empty.
                val error = loadVideoDetailResult.errorData
                handleError(error)
            }

            is ApiSuccessResponse<*> -> {
                val videoDetailData = loadVideoDetailResult.data as VideoDetailData
                Logger.debug(TAG, "Video detail loaded: $videoDetailData")
                // The state becomes Empty before the navigation or dialog side effect is sent.
                sendAction(Action.HideLoading)
                sendVideoDetailAction(seriesId, videoDetailData)
            }
        }
    }

    private suspend fun handleError(error: ResponseError) {
        // Only a location-restricted error shows the player error. The state then becomes Empty,
        // which blocks later SelectTab. Every other error reduces to Error.
        if (error.subTypeError != SubTypeError.IPLocationNotAllowed) {
            sendAction(Action.ShowLoading)
            return
        }
        sendAction(Action.HideLoading)
        sendEvent(SideEffect.ShowPlayerError)
    }

    // Picks the side effect matching the state of the video's key button
    private suspend fun sendVideoDetailAction(
        seriesId: Int,
        videoDetailData: VideoDetailData
    ) {
        // The key button drives the choice, and its small title becomes the action title passed to
        // the navigation side effects.
        val informationData = videoDetailData.informationData
        val keyButton = informationData.keyButton
        val video = videoDetailData.originalVideo
        val actionTitle = keyButton.smallTitle
        // Checks run top to bottom and only the first match fires, so a button that passes two
        // checks takes the earlier branch. If none match, no side effect is sent, and the state
        // stays Empty.
        when {
            KeyButton.isExpirable(keyButton) -> {
                sendEvent(SideEffect.NavigateToEpisode(video, seriesId, actionTitle))
            }

            KeyButton.isPlayFill(keyButton) -> {
                sendEvent(SideEffect.ShowRentDialog(false))
            }

            KeyButton.isRentalFill(keyButton) -> {
                sendEvent(SideEffect.ShowRentDialog(true))
            }

            KeyButton.isPlayable(keyButton) -> {
                sendEvent(SideEffect.NavigateToSeriesPage)
            }

            KeyButton.isStandardPlay(keyButton) -> {
                sendEvent(SideEffect.NavigateToVideo(video, actionTitle))
            }

            KeyButton.isFill(keyButton) -> {
                sendEvent(SideEffect.NavigateToVideoDetail(video, actionTitle))
            }

            KeyButton.isUnavailable(keyButton) -> {
                sendEvent(SideEffect.ShowSnackbar)
            }

            KeyButton.isHdrUnavailable(keyButton) -> {
                sendEvent(SideEffect.ShowLoginPrompt)
            }

            KeyButton.isPurchase(keyButton) -> {
                sendEvent(SideEffect.ShowRetry)
            }

        }
    }

    /**
     * The mapper turns the raw response into display sections. They are stored for later
     * continuous watch edits and also sent as ItemsLoaded, which reduces to Loaded.
     */
    private suspend fun mapSectionsToTopPageItemType(topPageItemData: TopPageResponse) {
        val sectionsData =
            mappingItemDataToTopPageDataUseCase.run(MapToTopPageDataUseCase.Params(
                topPageItemData
            ))
        // A mutable copy is kept, so later edits change this copy and not the list given to
        // ItemsLoaded.
        sectionList = sectionsData.toMutableList()
        sendAction(Action.ItemsLoaded(sectionsData))
    }

    /**
     * The LiveData from the use case is not observed here. It is sent to the UI as a side effect.
     */
    private suspend fun startObservingVideoProgress() {
        val videoProgressMapLiveData = getVideoProgressMapLiveDataUseCase.run(Unit)
        sendEvent(SideEffect.ObserveVideoProgress(videoProgressMapLiveData))
    }

    // Replaces (or removes) the continuous watch section; if there is none yet, inserts it after the ranking section
    private suspend fun updateContinuousWatchItems(itemsData: SectionData.LineGroupItemsData) {
        // Nothing happens when no section list has been mapped yet, for example when a refresh
        // finishes before the first load.
        val mutableSectionList = sectionList ?: return
        // Every LineGroupItemsData entry is handled on its own. Its group list is copied, edited,
        // and written back as a new LineGroupItemsData at the same index.
        mutableSectionList.forEachIndexed { index, sectionData ->
            if (sectionData is SectionData.LineGroupItemsData) {
                val list = sectionData.lineGroupDataList.toMutableList()
                val sectionContinuousWatchIndex =
                    list.indexOfFirst { it.sectionType == SectionType.CONTINUOUS_WATCH }
                val sectionRankingIndex = list.indexOfFirst { it.sectionType == SectionType.RANKING }
                // If a continuous watch group exists, it is replaced by the first refreshed group.
                // An empty result removes it instead, e.g. [A, CW, B] becomes [A, B].
                if (sectionContinuousWatchIndex != -1) {
                    if (itemsData.lineGroupDataList.isNotEmpty()) {
                        list[sectionContinuousWatchIndex] =
                            itemsData.lineGroupDataList.first()
                    } else {
                        list.removeAt(
                            sectionContinuousWatchIndex
                        )
                    }
                    mutableSectionList[index] = SectionData.LineGroupItemsData(list)
                } else {
                    // Insertion needs both a non-empty result and a ranking group. For example,
                    // [A, RANKING, B] becomes [A, RANKING, CW, B] because the group goes in at
                    // ranking index 1 + 1 = 2. Without a ranking group, nothing changes.
                    if (itemsData.lineGroupDataList.isNotEmpty() && sectionRankingIndex != -1) {
                        list.add(
                            sectionRankingIndex + 1,
                            itemsData.lineGroupDataList.first()
                        )
                        mutableSectionList[index] = SectionData.LineGroupItemsData(list)
                    }
                }
            }
        }
        // The edited list is stored and sent together with the current progress map, or an empty
        // map when none has arrived.
        sectionList = mutableSectionList
        sendEvent(
            SideEffect.UpdateContinuousWatchList(
                mutableSectionList,
                videoProgressMap ?: emptyMap()
            )
        )
    }

    // Fills the seed item name into the placeholder of the "because you watch" section title
    private fun applySeedItemName(
        seedItemName: String,
        topPageSectionsAPI: TopPageSectionList
    ) {
        // first throws NoSuchElementException if no ContentCollection in items has that section
        // type. The title is changed in place on the shared list object.
        val contentCollection =
            topPageSectionsAPI.items.filterIsInstance<ContentCollection>()
                .first { it.sectionType == SectionType.BECAUSE_YOU_WATCH }
        // replace swaps every occurrence of the placeholder. A title without the placeholder stays
        // as it is.
        contentCollection.title = contentCollection.title.replace(
            "\u3007\u3007",
            seedItemName
        )
    }

    /**
     * Builds a page map with the screen name and banner id, and an item map that holds delivery_id
     * only when the banner has one. Both are sent to the tracker.
     */
    fun sendBannerEventLog(
        screenComponent: ScreenName,
        action: String,
        banner: Banner
    ) {
        val pageAttr: MutableMap<String, String> = LinkedHashMap()
        pageAttr["page_title"] = screenComponent.screenName
        // Appending an empty string leaves the id's text as it is. For example, id 42 becomes
        // "42".
        pageAttr["banner_id"] = banner.id.toString() + ""
        val itemAttr: MutableMap<String, String> = LinkedHashMap()
        val deliveryId = banner.deliveryId
        // A null delivery id leaves itemAttr empty, and the empty map is still sent.
        if (deliveryId != null) {
            itemAttr["delivery_id"] = deliveryId
        }
        AnalyticsTracker.sendCxaClick(
            action,
            pageAttr, itemAttr
        )
    }

    /**
     * Sends the genre click with a fixed action name and no extra variables.
     */
    fun sendGenreItemClickLog(screenComponent: ScreenName, buttonName: String) {
        AnalyticsTracker.trackScreenAction(
            screenComponent,
            "click_genre_item_group",
            buttonName,
            null
        )
    }

    /**
     * The item index and data are turned into group variables by the tracker before the click is
     * sent under a fixed action name.
     */
    fun sendGroupItemClickLog(
        screenComponent: ScreenName,
        itemIndex: Int,
        buttonName: String,
        data: Any
    ) {
        AnalyticsTracker.trackScreenAction(
            screenComponent,
            "click_group_item",
            buttonName, AnalyticsTracker.buildItemGroupVariables(
                itemIndex,
                data
            )
        )
    }

    /**
     * Unlike the other click logs, the caller supplies the action name, and the only variable is
     * the position. For example, itemIndex 3 sends ITEM_GROUP_POSITION = 3.
     */
    fun sendGroupItemPositionLog(
        screenComponent: ScreenName,
        itemIndex: Int,
        buttonName: String,
        action: String
    ) {
        val attributeVariables: MutableMap<DimensionKey, Int> =
            LinkedHashMap()
        attributeVariables[DimensionKey.ITEM_GROUP_POSITION] = itemIndex
        AnalyticsTracker.trackScreenAction(
            screenComponent,
            action,
            buttonName,
            attributeVariables
        )
    }

    /**
     * Wraps the screen and its optional variables in one params object for the screen tracker.
     */
    private fun sendScreenLog(
        screenType: ScreenName,
        attributeVariables: Map<DimensionKey, String>?
    ) {
        sendScreenLogUseCase.trackScreen(
            ScreenTracker.ScreenParams(
            screenType,
            attributeVariables
        )
        )
    }

    /**
     * Used both for SendEventLog intentions and for the play-button click, where the selection
     * attributes come already built.
     */
    private fun sendEventLog(
        action: String,
        screenType: ScreenName?,
        gaAction: String?,
        data: Any?
    ) {
        // A null screen is logged as MY_PAGE.
        sendEventLogUseCase.track(
            EventTracker.EventParams(
                screenType ?: ScreenName.MY_PAGE,
                action,
                gaAction,
                data
            )
        )
    }

    /**
     * Drops the progress map and the continuous watch section after the base class has cleared.
     */
    override fun onCleared() {
        super.onCleared()
        videoProgressMap = null
        continuousWatchSection = null
    }

    /**
     * Inputs the UI sends to handleIntention. Objects carry no data, while classes carry tab
     * types, ids or log fields.
     */
    sealed class Intention {
        class SelectTab(val tabType: Int) : Intention()

        object Start : Intention()

        object Pause : Intention()

        object Resume : Intention()

        object Refresh : Intention()

        object LoadMore : Intention()

        class SendScreenLog(
            val screenType: ScreenName,
            val params: Map<DimensionKey, String>?
        ) : Intention()

        data class SendEventLog(
            val actionName: String,
            val screen: ScreenName?,
            val buttonName: String?,
            val itemAttributes: Any?
        ) : Intention()

        class VideoProgressChanged(val videoProgressMap: Map<Int, VideoProgress>) : Intention()

        data class RemoveVideosFromContinuousWatchList(val videoIds: List<Int>) : Intention()

        data class RefreshContinuousWatchList(val tabType: Int) : Intention()

        data class ClickPlayButton(
            val itemAttribute: SelectionItem,
            val gaLabel: String,
            val tabType: Int,
            val isLogin: Boolean
        ) : Intention()

        object ClearContinuousWatchList : Intention()
    }

    /**
     * One-off outputs for the UI to handle once, sent through sendEvent rather than kept in
     * UiState.
     */
    sealed class SideEffect {
        class UpdateVideoProgress(val videoProgressMap: Map<Int, VideoProgress>) : SideEffect()

        data class UpdateContinuousWatchList(
            val itemList: List<SectionData>,
            val videoProgress: Map<Int, VideoProgress>
        ) : SideEffect()

        class ObserveVideoProgress(val videoProgressLiveData: LiveData<Map<Int, VideoProgress>>) :
            SideEffect()

        class NavigateToEpisode(
            val video: Video,
            val seriesId: Int,
            val actionTitle: LocalizedText
        ) : SideEffect()

        data class NavigateToContinuousWatchSeeMorePage(
            val continuousWatchSection: MyPageNoticeSection
        ) : SideEffect()

        class NavigateToVideo(val video: Video, val actionTitle: LocalizedText) : SideEffect()

        class NavigateToVideoDetail(
            val video: Video,
            val actionTitle: LocalizedText
        ) : SideEffect()

        object NavigateToSeriesPage : SideEffect()

        object ScrollToTop : SideEffect()

        object ShowNotice : SideEffect()

        object ShowOnboarding : SideEffect()

        class ShowRentDialog(val requestRent: Boolean) : SideEffect()

        object ShowPlayerError : SideEffect()

        object ShowLoginPrompt : SideEffect()

        object ShowRetry : SideEffect()

        object ShowSnackbar : SideEffect()
    }

    /**
     * Internal results that reduce turns into a UiState. Apart from ItemsLoaded, their names do
     * not match the states they produce.
     */
    sealed class Action {
        object ShowError : Action()
        object Init : Action()
        object HideLoading : Action()
        object ShowLoading : Action()
        class ItemsLoaded(val itemList: List<SectionData>) : Action()
    }

    /**
     * Screen states. Only Loaded and Empty make hasContent true and block repeat Start and
     * SelectTab intentions.
     */
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object Error : UiState()
        object Refreshing : UiState()
        object Empty : UiState()
        /**
         * The progress map is null when no VideoProgressChanged arrived before the sections were
         * loaded.
         */
        class Loaded(val itemList: List<SectionData>, val videoProgressMap: Map<Int, VideoProgress>?) : UiState()
    }

    companion object {
        private const val TAG = "TopPageViewModel"
    }
}
