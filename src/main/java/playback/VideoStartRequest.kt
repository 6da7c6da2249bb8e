package playback

import watchlater.VideoWatchLaterRequest

/** Adds a video to the watch-later list, or removes it (the recommended items' watch-later button). */
typealias VideoStartRequest = VideoWatchLaterRequest
