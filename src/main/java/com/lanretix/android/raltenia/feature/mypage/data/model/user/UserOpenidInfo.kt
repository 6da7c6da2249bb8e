/*
 * OpenID details for the user, holding only a nullable email.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.user

data class UserOpenidInfo(val email: String?)
