/*
 * Pairs a Float rating with an optional url.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

data class Watchas(var rating: Float, var url: String?)
