/*
 * Pairs a page number with the items belonging to that page.
 */
package app.video.detail

data class PageData<T>(val pageNum: Int, val pagedData: List<T>)
