/*
 * Shows a date picker that opens on a "yyyy/MM/dd" string passed to setDate, or on today when none
 * is set or it fails to parse, and rejects dates later than now. The picked date goes through
 * onDateSet to the callback registered with setOnDatePickListener.
 */
package app.content.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.lanretix.android.raltenia.R
import app.raltenia.playback.Logger
import app.util2.tagOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var onDatePick: ((year: Int, month: Int, dayOfMonth: Int) -> Unit)? = null
    private var date: String? = null

    fun setOnDatePickListener(onDatePick: (year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        this.onDatePick = onDatePick
    }

    fun setDate(date: String?) {
        this.date = date
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cal = Calendar.getInstance()

        // A parse failure is only logged, which leaves cal at the current time.
        date?.let {
            try {
                val tempDate = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(it)
                if (tempDate != null) {
                    cal.time = tempDate
                }
            } catch (e: Exception) {
                Logger.d(tagOf(this), "DatePickerFragment fail: ${e.message}")
            }
        }

        val year = cal.get(Calendar.YEAR)
        // Months are zero-based here and in onDateSet, so the sixth month of the year arrives as
        // 5.
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(requireContext(), R.style.datepicker, this, year, month, day)
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        // getButton returns null until the dialog has been shown, so show() has to come before the
        // button colors are set.
        datePickerDialog.show()
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.telasaOrange))
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.telasaOrange))

        return datePickerDialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // Without a registered listener the picked date is ignored.
        onDatePick?.invoke(year, month, dayOfMonth)
    }
}
