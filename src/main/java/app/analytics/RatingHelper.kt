/*
 * Reads a score with -1 meaning no rating. Null or any object that is not a SelectionItem yields
 * -1, which hasRating rejects because only values of zero or more count.
 */
package app.analytics

import ui.item.SelectionItem

object RatingHelper {
    @JvmStatic
    fun getRating(itemAttributeObject: Any?) = RatingCalculator.getRating(itemAttributeObject)

    @JvmStatic
    fun hasRating(ratings: Float) = RatingCalculator.hasRating(ratings)
}

private object RatingCalculator {
    fun getRating(itemAttributeObject: Any?): Float {
        var rating = -1f

        if (itemAttributeObject is SelectionItem) {
            rating = itemAttributeObject.score
        }

        return rating
    }

    fun hasRating(ratings: Float): Boolean {
        return ratings >= 0
    }
}
