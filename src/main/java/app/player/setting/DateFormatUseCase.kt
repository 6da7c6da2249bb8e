/*
 * Formats a timestamp given in seconds as local date-time text, using the date_yyyy_mm_dd_hh_mm
 * pattern and the default locale.
 */
package app.player.setting

import android.content.Context
import com.lanretix.android.raltenia.R
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatUseCase(
    private val context: Context,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<DateFormatUseCase.TimestampParams?, String>(defaultDispatcher) {

    override suspend fun execute(param: TimestampParams?): String {
        // Seconds are scaled to the milliseconds Date expects, so 1 becomes 1000. A null param
        // throws NullPointerException.
        val date = Date(param!!.timestamp * 1000)
        val formatPattern = context.getString(R.string.date_yyyy_mm_dd_hh_mm)
        return SimpleDateFormat(formatPattern, Locale.getDefault()).format(date)
    }

    data class TimestampParams(
        val timestamp: Long
    )
}
