/*
 * Checks a content type string for an exact, case-sensitive match; null gives false.
 */
package app.content2

object SeriesTypeChecker {

    // 判断是否属于 "api.series"
    fun isApiSeries(type: String?): Boolean {
        return type == "api.series"
    }

    // 判断普通 "series"
    fun isSeries(type: String?): Boolean {
        return type == "series"
    }
}
