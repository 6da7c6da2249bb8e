/*
 * Hands the dark-mode flag to DataRepository.getMainGenreList and returns its Resource of catalogs
 * untouched, so any error or state handling lives in the repository, not here.
 */
package search2

import app.repository.DataRepository
import com.brivalor.video.library.api.data.Resource
import com.brivalor.video.library.objects.content.Catalog
import javax.inject.Inject

/**
 * 取得搜尋功能中所需的分類資訊類別
 *
 */
class GetCatalogsUseCase @Inject constructor(
    private val dataRepository: DataRepository
) {

    /**
     * 取得搜尋功能中所需的分類資料
     *
     * @param isDarkMode 是否為暗黑模式
     * @return 分類清單
     */
    suspend operator fun invoke(isDarkMode: Boolean): Resource<List<Catalog>> {
        return dataRepository.getMainGenreList(isDarkMode)
    }
}
