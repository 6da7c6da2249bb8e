/*
 * Produces the line-group item data for one top page tab. When a notice section is passed, it
 * becomes the only item of the section list. Otherwise, the sections are first looked up by
 * section type. The chosen list then goes through the section list loader, and a successful body
 * of content collections is mapped into item data. An empty lookup, an API error or an empty API
 * response all end as Result.Error, so callers only tell success from failure.
 */
package toppage.usecase

import app.analytics.SectionLoader
import app.content.ContentCollection
import app.content.MyPageNoticeSection
import app.mypage.sections.TopPageSectionList
import app.toppage.SectionsUseCase
import app.video.detail.SectionData
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import video.api.VideoApi

class RefreshContentListUseCase(
    private val topPageRepository: VideoApi,
    private val getItemListBySectionTypeUseCase: GetItemListBySectionTypeUseCase,
    private val loadSectionListUseCase: SectionListUseCase,
    private val mappingToSectionDataUseCase: SectionsUseCase,
) {
    /**
     * Success pairs the mapped items with the section list that was actually loaded; on the lookup
     * path this is the list returned by the lookup, which may differ from the argument.
     */
    sealed class Result {
        object Error: Result()
        data class Success(val itemsData: SectionData.LineGroupItemsData, val sectionsApi: TopPageSectionList): Result()
    }

    suspend operator fun invoke(
        tabType: Int,
        sectionsApi: TopPageSectionList,
        apiHelper: SectionLoader,
        sectionType: SectionType,
        section: MyPageNoticeSection?
    ): Result{
        if (section != null){
            // A section is already given: load it directly.
            sectionsApi.setItems(arrayListOf<Any>(section))
            return loadSections(tabType, sectionsApi, apiHelper)
        }else {
            // Otherwise look up the sections by section type first.
            return when (val itemSectionTypeResult = getItemListBySectionTypeUseCase(sectionsApi, sectionType)) {
                is GetItemListBySectionTypeUseCase.SectionResult.Empty -> {
                    // An empty lookup stops here without any load call.
                    Result.Error
                }
                is GetItemListBySectionTypeUseCase.SectionResult.Success -> {
                    loadSections(tabType, itemSectionTypeResult.seriesApi, apiHelper)
                }
            }
        }
    }

    /**
     * Load list of sections and map them to items
     */
    private suspend fun loadSections(
        tabType: Int,
        sectionsApi: TopPageSectionList,
        apiHelper: SectionLoader
    ): Result {
        // tabType is bundled into the loader params with the section list and helper, and only an
        // ApiSuccessResponse body reaches the mapping step.
        return when (val result = loadSectionListUseCase(SectionListUseCase.Params(sectionsApi, apiHelper, tabType))) {
            is ApiSuccessResponse -> {
                mapSectionsToTopPageItemType(result.body, sectionsApi)
            }

            is ApiErrorResponse,
            is ApiEmptyResponse -> Result.Error

        }
    }

    /**
     * Mapping list of section to list of data being matched with item to be displayed on UI
     */
    private suspend fun mapSectionsToTopPageItemType(
        sections: List<ContentCollection>,
        sectionsApi: TopPageSectionList
    ): Result {
        // Throws ClassCastException if the mapping returns any other SectionData type.
        val itemsData = mappingToSectionDataUseCase(SectionsUseCase.Params(sections))
        return Result.Success(itemsData, sectionsApi)
    }
}
