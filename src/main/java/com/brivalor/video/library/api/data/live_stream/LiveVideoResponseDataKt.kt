/*
 * Builds a LiveVideo from a parsed bean by passing the bean to the constructor. It then assigns
 * imageUrlHelper and artists from the converted images and artist entries.
 */
@file:JvmName("LiveVideoResponseDataKt")

package com.brivalor.video.library.api.data.live_stream

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toArtist
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toImageUrlHelper
import com.brivalor.video.library.objects.content.LiveVideo
import java.util.ArrayList

fun LiveVideoDataBean.toLiveVideo(): LiveVideo {
    val liveVideo = LiveVideo(this)
    liveVideo.imageUrlHelper = this.images.toImageUrlHelper()
    // An empty artists list gives an empty ArrayList.
    liveVideo.artists = ArrayList(this.artists.map { it.toArtist() })
    return liveVideo
}
