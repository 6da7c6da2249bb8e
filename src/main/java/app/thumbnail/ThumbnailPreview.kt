/*
 * Shows preview thumbnails for a playback position from a WebVTT thumbnail track. Given a URL, the
 * constructor starts a ThumbnailMetadataLoader whose listener fills the cue list on completion,
 * empties it on cancel or an error status, and marks the error. findMetadataAt looks up the cue
 * covering a time, and while the error flag is set it asks the loader to restart instead.
 * loadThumbnail then fetches that cue's sprite through BitmapUtils and hands the bitmap to one
 * shared renderer, which crops and scales the cue's cell into the given ImageView.
 */
package app.thumbnail

import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.ImageView
import app.content2.BitmapUtils
import app.net.BaseRequest
import app.thumbnail.api.ThumbnailMetadataLoader
import app.raltenia.playback.Logger

class ThumbnailPreview(thumbnailWebVTTUrl: String?) {

    /**
     * findMetadataAt's binary search assumes these cues are in ascending time order without
     * overlap.
     */
    private val thumbnailMetadatas = ArrayList<ThumbnailMetadata>()
    private val thumbnailRenderer = ThumbnailImageRenderer()

    private var thumbnailMetadataLoader: ThumbnailMetadataLoader? = null
    /**
     * Set by an error status and cleared by completion or cancel; while true, every lookup returns
     * null and may trigger a reload.
     */
    private var apiFailed = false

    companion object {
        private val TAG = ThumbnailPreview::class.java.simpleName
    }


    init {
        if(thumbnailWebVTTUrl != null) {
            thumbnailMetadataLoader = loadThumbnailMetadata(thumbnailWebVTTUrl)
            thumbnailMetadataLoader?.start()
        }
    }

    fun loadThumbnailMetadata(thumbnailWebVTTUrl: String): ThumbnailMetadataLoader {
        val webVttLoader = ThumbnailMetadataLoader(thumbnailWebVTTUrl).also {
            it.listener = object : BaseRequest.Listener() {
                override fun onCancelled() {
                    thumbnailMetadatas.clear()
                    apiFailed = false
                    Logger.debug(TAG, "ThumbnailMetadataAPI onAPICancel")
                }

                override fun onCompleted() {
                    thumbnailMetadatas.addAll(it.thumbnailMetadatas)
                    apiFailed = false
                    Logger.info(TAG, "ThumbnailMetadataAPI onAPIComplete: $thumbnailMetadatas")
                }

                override fun onStatus(statusCode: Int) {
                    thumbnailMetadatas.clear()
                    apiFailed = true
                    Logger.debug(TAG, "ThumbnailMetadataAPI onAPIError: $statusCode")
                }
            }
        }
        return webVttLoader
    }

    fun findMetadataAt(playbackTime: Int): ThumbnailMetadata? {
        if(apiFailed) {
            val loader = thumbnailMetadataLoader ?: return null
            // A restart only happens when the loader is not connected, so repeated lookups during
            // a pending retry start no second request; onStatus already emptied the list, so a
            // later completion does not duplicate cues.
            if(!loader.isConnected) {
                loader.restart()
            }
            return null
        }

        // The comparator says where the cue lies relative to the time: for cues 0–5000 and
        // 5001–10000 and time 7000, the first compares as -1 (cue before the time), so the search
        // moves right and the second returns 0.
        val index = thumbnailMetadatas.binarySearch {
            when {
                playbackTime < it.startTime -> 1
                playbackTime > it.endTime -> -1
                else -> 0
            }
        }

        // binarySearch gives a negative value when no cue covers the time, such as a gap between
        // cues, a time after the last cue, or an empty list before loading completes.
        return if (index < 0 || index >= thumbnailMetadatas.size) {
            Logger.warn(TAG, "Failed to find thumbnail metadata at $playbackTime.")
            null
        } else {
            thumbnailMetadatas[index]
        }
    }

    /**
     * True as soon as a URL was given, even while metadata is still loading or after loading
     * failed.
     */
    fun hasThumbnails(): Boolean {
        return thumbnailMetadataLoader != null
    }


    interface ThumbnailLoadListener {
        fun onLoadFailed(metadata: ThumbnailMetadata)

        fun onLoadComplete(metadata: ThumbnailMetadata, bitmap: Bitmap?)
    }


    class ThumbnailImageRenderer : ThumbnailLoadListener {

        private var imageView: ImageView? = null
        /**
         * Reused across calls; setTranslate resets it, so the scale from an earlier thumbnail does
         * not build up.
         */
        private val imageMatrix = Matrix()

        override fun onLoadFailed(metadata: ThumbnailMetadata) {
            Logger.warn(TAG, "onThumbnailFailed: $metadata")
        }

        override fun onLoadComplete(metadata: ThumbnailMetadata, bitmap: Bitmap?) {
            // Shifts the sprite so the cue's cell starts at the view's origin, then scales the
            // cell to the view's layout size; a 160×90 cell at (320, 0) in a 320×180 view gives
            // translate (-320, 0) and scale 2.
            imageMatrix.setTranslate(-metadata.x.toFloat(), -metadata.y.toFloat())
            imageView?.apply {
                layoutParams?.let {
                    // A zero width or height, the default when the sprite line did not parse,
                    // skips the scale so the division has no zero divisor.
                    if (metadata.width != 0 && metadata.height != 0) {

                        val widthScale = it.width.toFloat() / metadata.width
                        val heightScale = it.height.toFloat() / metadata.height
                        this@ThumbnailImageRenderer.imageMatrix.postScale(widthScale, heightScale)
                    }
                }
            }

            imageView?.scaleType = ImageView.ScaleType.MATRIX
            imageView?.imageMatrix = imageMatrix
            imageView?.setImageBitmap(bitmap);
        }

        fun setImageView(imageView: ImageView?) {
            this.imageView = imageView
        }
    }


    /**
     * The renderer and its ImageView are shared, so a bitmap that arrives for an earlier call is
     * drawn into the view of the latest call.
     */
    fun loadThumbnail(metadata: ThumbnailMetadata, thumbnailView: ImageView) {
        thumbnailRenderer.setImageView(thumbnailView)
        loadBitmap(metadata, object : ThumbnailLoadListener {
            override fun onLoadComplete(metadata: ThumbnailMetadata, bitMap: Bitmap?) {
                thumbnailRenderer.onLoadComplete(metadata, bitMap)
            }

            override fun onLoadFailed(metadata: ThumbnailMetadata) {
                thumbnailRenderer.onLoadFailed(metadata)
            }
        })
    }

    /**
     * A successful load can still deliver a null bitmap, which the renderer passes to
     * setImageBitmap and so clears the view.
     */
    fun loadBitmap(metadata: ThumbnailMetadata, listener: ThumbnailLoadListener) {
        BitmapUtils.loadBitmap(metadata.spriteUrl, object : BitmapUtils.BitmapCallback {
            override fun onSuccess(bitmap: Bitmap?) {
                listener.onLoadComplete(metadata, bitmap)
            }

            override fun onFailure() {
                Logger.warn(TAG, "onLoadFailed: $metadata")
                listener.onLoadFailed(metadata)
            }
        })
    }
}
