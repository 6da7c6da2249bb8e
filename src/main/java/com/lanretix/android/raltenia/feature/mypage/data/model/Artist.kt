/*
 * Mutable record of an artist's id, name and role.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

data class Artist(
    var id: Int,
    var name: String,
    var role: String
)
