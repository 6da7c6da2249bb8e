package app.externalapps

enum class ResultStatus(val message: String) {

    SUCCESS(""),

    FAILED("false");

    companion object {

        /**
         * @return [FAILED] for a null, empty or "false" message. Otherwise, [SUCCESS]
         */
        @JvmStatic
        fun getType(message: String?): ResultStatus {
            // Any non-empty message other than "false" counts as SUCCESS.
            return if (message == FAILED.message || message.isNullOrEmpty()) FAILED else SUCCESS
        }
    }
}
