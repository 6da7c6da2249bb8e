/*
 * Picks the first relation tab of a series that has contents. It returns a Failure carrying a
 * NoSuchElementException when the tab list is null or empty, or when every tab has empty contents.
 */
package videodetail

import app.content2.ApiResult
import com.brivalor.video.library.api.data.series.RelationTab
import com.brivalor.video.library.api.data.series.SeriesDataBean
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class RelationTabUseCase(defaultDispatcher: CoroutineDispatcher) :
    UseCase<RelationTabUseCase.SeriesParams, ApiResult<RelationTab, Exception>>(defaultDispatcher) {
    data class SeriesParams(val series: SeriesDataBean)

    override suspend fun runInternal(param: SeriesParams): ApiResult<RelationTab, Exception> {
        val tabs = param.series.relationTabs
        if (tabs.isNullOrEmpty())
            return ApiResult.Failure(NoSuchElementException("Relation tabs is empty."))

        val result = findFirstNonEmptyTab(tabs)
        return if (result == null)
            ApiResult.Failure(NoSuchElementException("All contents inside tabs are empty."))
        else
            ApiResult.Success(result)
    }

    /**
     * Scans the tabs in list order, so an earlier non-empty tab wins over later ones.
     */
    private fun findFirstNonEmptyTab(relationTabs: List<RelationTab>): RelationTab? {
        relationTabs.forEach { tab ->
            if (tab.contents.isNotEmpty()) return tab
        }
        return null
    }
}
