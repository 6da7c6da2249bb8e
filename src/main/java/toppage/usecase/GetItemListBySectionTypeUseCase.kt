/*
 * Loads the top-page section list through the series loader and narrows it to the one section of
 * the requested type. Empty or error responses, and a successful load with no matching section,
 * all give SectionResult.Empty.
 */
package toppage.usecase

import app.mypage.sections.TopPageSectionList
import app.toppage.LoadSeriesUseCase
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType

class GetItemListBySectionTypeUseCase(
    private val loadItemListUseCase: LoadSeriesUseCase
) {
    suspend operator fun invoke(
        seriesApi: TopPageSectionList, sectionType: SectionType
    ): SectionResult {
        return when (val response =
            loadItemListUseCase.run(LoadSeriesUseCase.Params(seriesApi))) {
            is ApiEmptyResponse, is ApiErrorResponse -> SectionResult.Empty
            is ApiSuccessResponse -> {
                val result = response.data

                result.findSectionByType(sectionType)?.let {
                    // Replaces the loaded list's items with only the matching section, changing
                    // the response data before it is wrapped in Success.
                    result.setItems(arrayListOf<Any>(it))

                    // This return leaves invoke directly, so the elvis fallback is reached only
                    // when no section of the type was found.
                    return SectionResult.Success(result)
                } ?: SectionResult.Empty
            }
        }
    }

    sealed class SectionResult {
        data class Success(
            val seriesApi: TopPageSectionList
        ) : SectionResult()

        object Empty : SectionResult()
    }
}
