/*
 * Lists the kinds of account that can share an email. Each constant pairs a server string with a
 * display string resource. The enum is Parcelable so that it can be written into a Parcel.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import android.os.Parcel
import android.os.Parcelable
import com.lanretix.android.raltenia.R

enum class DuplicateEmailType(val value: String, val nameResId: Int) :
    Parcelable {
    /**
     * Fallback that getType returns when no value matches.
     */
    UNKNOWN("", -1),
    OPEN_ID("idp:google", R.string.duplicate_email_type_open_id),
    TELASA_ID("idp:telasa", R.string.duplicate_email_type_telasa_id),
    APPLE_ID("idp:apple", R.string.duplicate_email_type_apple_id);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes only the constant's name; createFromParcel reads it back with valueOf, so the two
        // must stay in step.
        dest.writeString(name)
    }

    companion object {
        @JvmStatic
        fun getType(value: String): DuplicateEmailType {
            for (duplicateEmailType in values()) {
                if (duplicateEmailType.value == value) return duplicateEmailType
            }
            return UNKNOWN
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DuplicateEmailType> =
            object : Parcelable.Creator<DuplicateEmailType> {
                override fun createFromParcel(source: Parcel): DuplicateEmailType {
                    // Throws if the string read is null or is not a constant name.
                    return valueOf(source.readString()!!)
                }

                override fun newArray(size: Int): Array<DuplicateEmailType?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
