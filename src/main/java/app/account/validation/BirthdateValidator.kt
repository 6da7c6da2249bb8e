/*
 * Accepts a birthdate only when the entire text parses as a strict year/month/day date separated
 * by slashes.
 */
package app.account.validation

import android.annotation.SuppressLint
import app.branch.ConditionalBranch
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import java.text.DateFormat
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat

class BirthdateValidator : ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>() {

    @SuppressLint("SimpleDateFormat")
    override fun check(input: TelasaIdInputBundle): Boolean {
        val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd")
        // Non-lenient parsing rejects impossible values such as month 13 or 2023/02/30 instead of
        // rolling them into a later date.
        dateFormat.isLenient = false
        return try {
            // The parsed date is discarded; only whether the whole text parses matters.
            val position = ParsePosition(0)
            // The end-position check rejects trailing text: "2000/01/01x" stops at index 10 of 11,
            // so it fails.
            dateFormat.parse(input.birthdate, position) != null &&
                position.index == input.birthdate.length
        } catch (e: ParseException) {
            false
        }
    }

    companion object {
    }
}
