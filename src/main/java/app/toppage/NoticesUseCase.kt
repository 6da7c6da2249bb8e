/*
 * Turns an untyped list of inbox messages into notice section data, picking the notice kind from
 * each message's content: a Video gives a video-detail notice, a WebLink gives a web-link notice,
 * and anything else gives an unknown notice.
 */
package app.toppage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import app.coldstart3.InboxMessage
import app.coldstart3.WebLink
import app.video.detail.Notice
import app.video.detail.SectionData
import com.brivalor.video.library.objects.content.Video
import usecase.UseCase

class NoticesUseCase(
    defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : UseCase<NoticesUseCase.Params, SectionData.NoticeItemsData>(defaultDispatcher) {
    data class Params(
        val rawNotices: List<Any>,
    )

    override suspend fun execute(param: Params): SectionData.NoticeItemsData {
        val notices = param.rawNotices.mapNotNull {
            // Non-InboxMessage elements are skipped, so output order follows input order but may
            // be shorter; content that is null also falls to the else branch.
            if (it is InboxMessage) {
                when (val content = it.content) {
                    is Video -> Notice.VideoDetailNotice(
                        it.id,
                        it.message,
                        content
                    )

                    is WebLink -> Notice.WebLinkNotice(it.id, it.message, content)
                    else -> Notice.UnknownNotice(it.id, it.message)
                }
            } else {
                null
            }
        }
        return SectionData.NoticeItemsData(notices)
    }
}
