package app.flow

/**
 * This sealed class defines the possible outcomes when an operation is performed.
 *
 * [Data] The type of data when the operation completes successfully.
 * [Error] The type of data when the operation fails.
 */
sealed class Result<out Data, out Error> {
    /**
     * Error is Nothing, so through `out` variance a Success fits any Result<Data, E>.
     */
    data class Success<out Data>(
        val data: Data,
    ) : Result<Data, Nothing>()

    data class Failure<out Error>(
        val error: Error,
    ) : Result<Nothing, Error>()
}
