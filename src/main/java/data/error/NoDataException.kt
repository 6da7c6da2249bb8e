package data.error

/**
 * A load that came back with nothing to show (an empty or failed recommendation list): the search
 * screen shows its empty view for it.
 */
class NoDataException : Exception()
