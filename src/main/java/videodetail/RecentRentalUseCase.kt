package videodetail

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import java.util.Date
import java.util.concurrent.TimeUnit

class RecentRentalUseCase(defaultDispatcher: CoroutineDispatcher) : UseCase<RecentRentalUseCase.Param, Boolean>(defaultDispatcher) {
    override suspend fun run(param: Param): Boolean {
        val (startDate, endDate) = param
        val diff = endDate.time - startDate.time;
        // An end before the start never counts as recent.
        if (diff < 0) {
            return false;
        }
        // 30 days is 2,592,000 seconds, inclusive. Conversion truncates, so up to 999 ms extra
        // still passes.
        return TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS) <= (60 * 60 * 24 * 30); // 30 days in seconds
    }

    data class Param(
            val startDate: Date,
            val endDate: Date
    )
}
