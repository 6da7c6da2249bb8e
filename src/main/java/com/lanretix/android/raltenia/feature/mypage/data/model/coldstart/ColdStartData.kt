/*
 * Holds the one boolean flag carried in a cold-start response.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.coldstart

data class ColdStartData(val start: Boolean)
