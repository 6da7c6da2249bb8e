/*
 * Classifies ExoPlayer playback exceptions into KKSPlaybackErrorType. toKKSPlaybackError passes
 * the exception to playbackErrorType, which picks a type from the class of the wrapped cause. Two
 * cause classes are refined further: crypto exceptions go to cryptoErrorType, which uses the error
 * code, and IllegalStateException goes to typeFromMessage, which uses the message text.
 */
@file:JvmName("KKSPlaybackErrorKt")

package com.pritatia.android.ottfs.player.data

import android.media.MediaCodec
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.KKSRendererException
import com.google.android.exoplayer2.audio.AudioSink
import com.google.android.exoplayer2.decoder.DecoderException
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.text.SubtitleDecoderException
import java.io.IOException

/**
 * Maps a platform crypto error code to its specific type. Any code not listed here, including
 * vendor-specific ones, falls back to the generic CRYPTO.
 */
fun cryptoErrorType(e: MediaCodec.CryptoException): KKSPlaybackErrorType {
    return when (e.errorCode) {
        MediaCodec.CryptoException.ERROR_NO_KEY -> KKSPlaybackErrorType.CRYPTO_NO_KEY
        MediaCodec.CryptoException.ERROR_KEY_EXPIRED -> KKSPlaybackErrorType.CRYPTO_KEY_EXPIRED
        MediaCodec.CryptoException.ERROR_RESOURCE_BUSY -> KKSPlaybackErrorType.CRYPTO_RESOURCE_BUSY
        MediaCodec.CryptoException.ERROR_INSUFFICIENT_OUTPUT_PROTECTION -> KKSPlaybackErrorType.CRYPTO_INSUFFICIENT_OUTPUT_PROTECTION
        MediaCodec.CryptoException.ERROR_SESSION_NOT_OPENED -> KKSPlaybackErrorType.CRYPTO_SESSION_NOT_OPENED
        MediaCodec.CryptoException.ERROR_UNSUPPORTED_OPERATION -> KKSPlaybackErrorType.CRYPTO_UNSUPPORTED_OPERATION
        else -> {
            KKSPlaybackErrorType.CRYPTO
        }
    }
}

/**
 * Matches only these two exact strings, with the same case and no extra text. Any other message,
 * including the empty string given for a null message, yields UNKNOWN.
 */
fun typeFromMessage(message: String): KKSPlaybackErrorType {
    return when (message) {
        "Media requires a DrmSessionManager" -> KKSPlaybackErrorType.NO_DRM_INFO
        "Multiple renderer media clocks enabled." -> KKSPlaybackErrorType.MULTI_MEDIA_CLOCKS
        else ->
            KKSPlaybackErrorType.UNKNOWN
    }
}

/**
 * The when statement takes the first branch whose type check succeeds. A cause that is an instance
 * of several listed classes therefore gets the earliest type, so reordering the branches can
 * change the result.
 */
fun playbackErrorType(e: ExoPlaybackException): KKSPlaybackErrorType {
    return when (val err = e.cause) {
        is MediaCodecRenderer.DecoderInitializationException -> KKSPlaybackErrorType.DECODER_INITIALIZATION
        is MediaCodecUtil.DecoderQueryException -> KKSPlaybackErrorType.DECODER_QUERY
        is AudioSink.ConfigurationException -> KKSPlaybackErrorType.AUDIO_CONFIGURATION
        is AudioSink.InitializationException -> KKSPlaybackErrorType.AUDIO_INITIALIZATION
        is AudioSink.WriteException -> KKSPlaybackErrorType.AUDIO_WRITE
        is DecoderException -> KKSPlaybackErrorType.AUDIO_VIDEO_DECODER
        is SubtitleDecoderException -> KKSPlaybackErrorType.SUBTITLE_DECODER
        is DrmSession.DrmSessionException -> KKSPlaybackErrorType.DRM_SESSION
        is IOException -> KKSPlaybackErrorType.MEDIA_SOURCE
        is UnsupportedDrmException -> KKSPlaybackErrorType.UNSUPPORTED_DRM
        is MediaCodec.CryptoException -> {
            // The branch has already checked err's type, so it can be passed straight on as a
            // CryptoException to read its error code.
            cryptoErrorType(err)
        }
        is IllegalStateException -> {
            // Reads the cause's message, not the ExoPlaybackException's; a null message gives
            // UNKNOWN.
            typeFromMessage(err.message ?: "")
        }
        is KKSRendererException -> {
            KKSPlaybackErrorType.KKS_RENDERER_EXCEPTION
        }
        else -> {
            // This branch also catches a null cause, because every is check is false for null.
            KKSPlaybackErrorType.UNKNOWN
        }
    }
}

/**
 * The stored cause is the wrapped throwable rather than this exception, so isBehindLiveWindow
 * starts its search from that throwable.
 */
fun ExoPlaybackException.toKKSPlaybackError(): KKSPlaybackError {
    return KKSPlaybackError(playbackErrorType(this), cause)
}
