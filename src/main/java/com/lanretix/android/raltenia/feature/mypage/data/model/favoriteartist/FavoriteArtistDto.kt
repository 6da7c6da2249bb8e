/*
 * Top-level Gson response for favorite artists, pairing a status with the FavArtistData page read
 * from the JSON key data.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist

import com.lanretix.android.raltenia.feature.mypage.data.model.Status
import com.google.gson.annotations.SerializedName

data class FavoriteArtistDto(
    @SerializedName("data")
    val favArtistData: FavArtistData,
    val status: Status
)
