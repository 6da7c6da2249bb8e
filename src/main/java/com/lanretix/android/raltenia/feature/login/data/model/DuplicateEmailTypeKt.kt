/*
 * Helpers on a nullable DuplicateEmailType list: one joins the localised names, the other tests
 * for exactly one given type.
 */
@file:JvmName("DuplicateEmailTypeKt")

package com.lanretix.android.raltenia.feature.login.data.model

import android.content.Context
import java.util.Locale
import app.util2.isJapanese

fun List<DuplicateEmailType>?.emailTypesString(context: Context): String {
    // 区切り文字
    val separator = if (Locale.getDefault().isJapanese()) {
        "、"
    } else {
        ", "
    }
    // A null list gives ""; [OPEN_ID, APPLE_ID] joins with "、" under a Japanese locale.
    return this?.map {
        context.getString(it.nameResId)
    }?.joinToString(separator) { it } ?: ""
}

fun List<DuplicateEmailType>?.isOnlyType(emailType: DuplicateEmailType): Boolean {
    // A null or empty list gives false.
    return if (this.isNullOrEmpty()) false else this.size == 1 && this[0] == emailType
}
