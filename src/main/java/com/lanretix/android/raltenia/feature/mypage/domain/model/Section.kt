package com.lanretix.android.raltenia.feature.mypage.domain.model

import android.content.Context
import androidx.annotation.StringRes
import com.brivalor.video.library.objects.content.Artist

/**
 * One section of the my page layout: its type, the URL of its full list and its title. The
 * content (videos) or artists are filled in after the layout loads.
 */
class Section(
    val type: SectionType,
    val contentUrl: String,
    @StringRes val title: Int,
) {
    var content: ContentSection? = null
    var artists: List<Artist>? = null

    fun getTitle(context: Context): String = if (title == -1) "" else context.getString(title)

    fun analyticsLabel(context: Context): String = getTitle(context)
}
