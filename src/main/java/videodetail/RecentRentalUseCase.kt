/*
 * Reports whether a rental's end date falls at most 30 days after its start.
 */
package videodetail

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import java.util.Date
import java.util.concurrent.TimeUnit

class RecentRentalUseCase(defaultDispatcher: CoroutineDispatcher) : UseCase<RecentRentalUseCase.DateRangeParam, Boolean>(defaultDispatcher) {
    override suspend fun run(param: DateRangeParam): Boolean {
        val (startDate, endDate) = param
        val diff = endDate.time - startDate.time;
        if (diff < 0) {
            return false;
        }
        // Milliseconds truncate to whole seconds, so 30 days plus 999 ms still counts; an end
        // before the start already returned false.
        return TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS) <= (60 * 60 * 24 * 30); // 30 days in seconds
    }

    data class DateRangeParam(
            val startDate: Date,
            val endDate: Date
    )
}
