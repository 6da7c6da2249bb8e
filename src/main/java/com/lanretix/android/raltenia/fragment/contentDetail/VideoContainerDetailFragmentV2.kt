package com.lanretix.android.raltenia.fragment.contentDetail

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel
import app.content2.BitmapUtils
import app.raltenia.playback.Logger
import app.util2.tagOf

class VideoContainerDetailFragmentV2 : Fragment() {
    private val videoDetailViewModel: VideoDetailViewModel by viewModels()

    /** The shown video's title, which the host's toolbar shows while this page is on top. */
    var title: String? = null

    class ThumbnailLoadCallback(
        private val screenWidth: Int,
        private val screenHeight: Int,
        private val blurBackgroundColor: Int,
        private val fragment: VideoContainerDetailFragmentV2
    ) : BitmapUtils.BitmapCallback {

        override fun onFailure() {
            Logger.e(tagOf(this), "Fail to load video thumbnail bitmap.")
        }

        override fun onSuccess(bitmap: Bitmap?) {
            // A null bitmap is logged like a load failure, and no action is sent.
            if (bitmap == null) {
                Logger.e(tagOf(this), "Fail to load video thumbnail bitmap.")
            } else {
                // Screen size and color pass through unchanged with the bitmap, so the view model
                // gets everything the blur needs in one action.
                fragment.videoDetailViewModel.sendIntention(
                    VideoDetailViewModel.Intention.BlurBackgroundReady(screenWidth, screenHeight, bitmap, blurBackgroundColor)
                )
            }
        }
    }
}
