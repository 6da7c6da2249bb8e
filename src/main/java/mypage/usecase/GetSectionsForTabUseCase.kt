/*
 * Loads the section layout for a tab and then fills each section in place, in layout order, with
 * data from the use case that matches its type. A missing layout, or any checked section left with
 * neither content nor artists, turns the whole result into a Failure. Downloads sections are
 * filled only after the downloaded-video availability update succeeds. Unknown section types are
 * logged and left as they are.
 */
package mypage.usecase

import app.content2.ApiResult
import download.toDownloadSection
import com.lanretix.android.raltenia.feature.mypage.domain.model.Section
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionList
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import app.raltenia.playback.Logger
import app.util2.tagOf

class GetSectionsForTabUseCase(
    private val getLayoutForTabUseCase: GetLayoutForTabUseCase,
    private val getPlayHistoryUseCase: GetPlayHistoryUseCase,
    private val getFavoriteVideosUseCase: GetFavoriteVideosUseCase,
    private val getFavoriteArtistsUseCase: GetFavoriteArtistsUseCase,
    private val getPurchasedVideosUseCase: GetPurchasedVideosUseCase,
    private val updateDownloadedVideoAvailabilityUseCase: UpdateDownloadedVideoAvailabilityUseCase,
    private val getDownloadsUseCase: GetDownloadsUseCase,
) {
    suspend fun execute(tabName: String): ApiResult<SectionList, Exception> {
        var isError = false
        // Any non-Success layout result becomes null here, so the loop is skipped and execute
        // returns a Failure naming the tab.
        var sectionList = (getLayoutForTabUseCase.getLayoutForTab(tabName) as? ApiResult.Success)?.data

        // Sections are mutable and get their data assigned directly, so the SectionList returned
        // on success is the same object the layout use case returned, now with its data filled in.
        sectionList?.sections?.forEach { section ->
            when (section.type) {
                SectionType.PLAY_HISTORY -> {
                    section.content = (getPlayHistoryUseCase(1) as? ApiResult.Success)?.data
                    // isError only ever goes from false to true, so one empty section makes the
                    // whole tab fail even if every other section loaded.
                    isError = isError || isSectionInvalid(section)
                }

                SectionType.FAVORITES -> {
                    section.content = (getFavoriteVideosUseCase.getFavoriteVideos(1) as? ApiResult.Success)?.data
                    isError = isError || isSectionInvalid(section)
                }

                SectionType.FAVORITE_ARTISTS -> {
                    // This type fills artists, not content, which is why isSectionInvalid accepts
                    // either field being non-null.
                    section.artists = (getFavoriteArtistsUseCase.getFavoriteArtists(1) as? ApiResult.Success)?.data
                    isError = isError || isSectionInvalid(section)
                }

                SectionType.PURCHASE_HISTORY -> {
                    section.content = (getPurchasedVideosUseCase(1) as? ApiResult.Success)?.data
                    isError = isError || isSectionInvalid(section)
                }

                SectionType.DOWNLOADS -> {
                    // The availability update runs before the downloads are read, so the list read
                    // next reflects the updated state.
                    val result = updateDownloadedVideoAvailabilityUseCase.updateDownloadedVideoAvailability()
                    when (result) {
                        is ApiResult.Success -> {
                            // If reading the downloads fails, content becomes null, and unless
                            // artists is set the section counts as invalid below.
                            section.content = (getDownloadsUseCase.execute() as? ApiResult.Success)?.data?.let {
                                it.toDownloadSection()
                            }
                            isError = isError || isSectionInvalid(section)
                        }

                        is ApiResult.Failure -> {
                            // On this path the section is not validated, so a failed availability
                            // update is logged but does not by itself make the tab fail.
                            Logger.error(tagOf(), "Failed to update downloaded videos availability.")
                        }
                    }
                }


                else -> Logger.warn(tagOf(), "Unknown section")
            }
        }

        // Both conditions are required: a layout with zero sections and no errors still returns
        // Success with that empty list.
        return if (sectionList != null && !isError) {
            ApiResult.Success(sectionList)
        } else {
            ApiResult.Failure(
                RuntimeException("Failed to get sections for $tabName"),
            )
        }
    }

    // A section is invalid when neither its content nor its artists could be loaded.
    private fun isSectionInvalid(section: Section): Boolean {
        return if (section.content == null && section.artists == null) {
            Logger.error(tagOf(), "Error getting section: ${section.type}")
            true
        } else {
            false
        }
    }
}
