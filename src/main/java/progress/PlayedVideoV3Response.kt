package progress

import com.google.gson.annotations.SerializedName

/**
 * The body of the played-videos (v3) request: one page of the user's watch progress.
 */
data class PlayedVideoV3Response(
    @SerializedName("data") val progressData: ProgressData
)
