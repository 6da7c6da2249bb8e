/*
 * Checks the two episode paging use cases on a 45-id list: pages are cut at fixed 20-id boundaries
 * and counted from zero.
 */
package paging

import app.video.detail.PageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Episodes are paged by 20: the page holding the watched episode first, then the ones after it. */
class EpisodePagingTest {
    private val ids = (1..45).toList()
    private val current = PrepareCurrentPageEpisodeUseCase(Dispatchers.Unconfined)
    private val next = PrepareNextPageEpisodeUseCase(Dispatchers.Unconfined)

    @Test
    fun currentPageThenNextPagesUntilTheLast() = runBlocking {
        // Id 31 sits in the second block of 20, ids 21 to 40, hence page index 1 rather than a
        // page that starts at 31.
        val page = current.run(PrepareCurrentPageEpisodeUseCase.Params(31, ids))
        assertEquals(PageData(1, (21..40).toList()), page)
        val following = next.run(PrepareNextPageEpisodeUseCase.Params(ids, page!!.pagedData))
        assertEquals(PageData(2, (41..45).toList()), following)
        // Passing the last, short page of 5 ids gives null, since no ids follow 45.
        assertNull(next.run(PrepareNextPageEpisodeUseCase.Params(ids, following!!.pagedData)))
    }

    @Test
    fun unknownOrMissingIdsGiveNoPage() = runBlocking {
        assertNull(current.run(PrepareCurrentPageEpisodeUseCase.Params(99, ids)))
        assertNull(next.run(PrepareNextPageEpisodeUseCase.Params(ids, emptyList())))
    }
}
