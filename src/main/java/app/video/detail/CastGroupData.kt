/*
 * Artists grouped under one shared role.
 */
package app.video.detail

import com.brivalor.video.library.objects.content.Artist

data class CastGroupData(
    val role: String,
    val artists: List<Artist>
) {
    companion object {
        fun groupByRole(artists: List<Artist>): List<CastGroupData> {
            // Roles keep first-appearance order: artists A:Voice, B:Lead, C:Voice give Voice[A,C],
            // then Lead[B].
            return artists.groupBy { it.role }.map { (role, artistList) ->
                CastGroupData(role, artistList)
            }
        }
    }
}
