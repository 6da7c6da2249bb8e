package app.raltenia.error

import com.google.gson.JsonParseException

/**
 * A response body that parsed but can't be used (e.g. a batch query with no item data). It is
 * Gson's own parse failure, so the call fails as for malformed JSON.
 */
class DeserializationException(message: String) : JsonParseException(message)
