/*
 * Pairs a license string with its ButtonLicenseInfo details; @Parcelize lets both travel in a
 * Bundle, so ButtonLicenseInfo must stay Parcelable too.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ButtonLicense(
    @SerializedName("license")
    val license: String,
    @SerializedName("info")
    val buttonLicenseInfo: ButtonLicenseInfo
) : Parcelable
