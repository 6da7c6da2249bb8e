/*
 * Top-level favorites response, holding the paged body from the JSON key data and the status.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favorite

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Status

data class FavoriteDto(@SerializedName("data") val favoriteDataDto: FavoriteDataDto, val status: Status)
