/*
 * Gson model of one entry in FavArtistData.artists, with property names serving as JSON keys
 * unless SerializedName overrides them.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist

import com.google.gson.annotations.SerializedName

/**
 * videoArtist is typed Any, so Gson stores whatever generic map, list, string, number or boolean
 * the JSON holds there.
 */
data class FavoriteArtist(
    val biography: String,
    val birthday: String,
    val bloodtype: String,
    val hometown: String,
    val id: Int,
    val kind: String,
    val name: String,
    val occupation: String?,
    @SerializedName("person_id")
    val personId: String,
    val sine: String,
    @SerializedName("video_artist")
    val videoArtist: Any
)
