/*
 * Formats a year, month and day as one slash-separated string for display or submission.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class DateFormatUseCase(
        private val defaultDispatcher: CoroutineDispatcher
) : UseCase<DateFormatUseCase.Param, String>(defaultDispatcher) {

    data class Param(
            val year: Int,
            val month: Int,
            val day: Int
    )

    override suspend fun execute(param: Param): String {
        /**
         * Only month and day are zero-padded to two digits, and the year is left as given, so
         * Param(5, 3, 7) gives "5/03/07".
         */
        val month = if (param.month < 10) "0${param.month}" else "${param.month}"
        val day = if (param.day < 10) "0${param.day}" else "${param.day}"

        return "${param.year}/$month/$day"
    }
}
