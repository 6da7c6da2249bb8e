package playback

import watchlater.SeriesWatchLaterRequest

/** Adds a series to the watch-later list, or removes it (the recommended items' watch-later button). */
typealias SeriesStartRequest = SeriesWatchLaterRequest
