package app.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.SectionLoader
import app.mypage.sections.TopPageSectionList
import app.toppage.LoadSectionsUseCase
import app.toppage.LoadSeriesUseCase
import app.toppage.MapToTopPageDataUseCase
import app.toppage.LoadVideoProgressUseCase
import toppage.usecase.RefreshContentListUseCase
import toppage.usecase.RemoveFromContinuousWatchListUseCase
import analytics.EventTracker
import analytics.ScreenTracker
import videodetail.LoadVideoDetailUseCase
import priritix.GetProgressLiveDataUseCase

class DetailViewModelFactory(
    private val loadCollectionUseCase: LoadSeriesUseCase,
    private val loadSectionsUseCase: LoadSectionsUseCase,
    private val mappingToSectionDataUseCase: MapToTopPageDataUseCase,
    private val getVideoProgressMapLiveDataUseCase: GetProgressLiveDataUseCase,
    private val loadVideoProgressUseCase: LoadVideoProgressUseCase,
    private val sendScreenLogUseCase: ScreenTracker,
    private val sendEventLogUseCase: EventTracker,
    private val loadVideoDetailUseCase: LoadVideoDetailUseCase,
    private val removeFromContinuousWatchListUseCase: RemoveFromContinuousWatchListUseCase,
    private val refreshContentListUseCase: RefreshContentListUseCase,
    private val seriesApi: TopPageSectionList,
    private val apiHelper: SectionLoader,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom passes when modelClass is TopPageViewModel or one of its
        // supertypes, so requesting ViewModel itself also returns a TopPageViewModel. That
        // check is what makes the unchecked cast hold.
        if (modelClass.isAssignableFrom(TopPageViewModel::class.java)) {
            // Arguments are passed by position and must follow TopPageViewModel's
            // constructor order. seriesApi and apiHelper come before loadVideoDetailUseCase here,
            // unlike the property order above.
            return TopPageViewModel(
                loadCollectionUseCase,
                loadSectionsUseCase,
                mappingToSectionDataUseCase,
                getVideoProgressMapLiveDataUseCase,
                loadVideoProgressUseCase,
                sendScreenLogUseCase,
                sendEventLogUseCase,
                seriesApi,
                apiHelper,
                loadVideoDetailUseCase,
                removeFromContinuousWatchListUseCase,
                refreshContentListUseCase,
            ) as T
        }
        // Any class that is not TopPageViewModel or one of its supertypes fails here.
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.canonicalName)
    }
}
