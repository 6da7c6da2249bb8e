/*
 * Checks how ApiResponse turns a Retrofit Response or a thrown exception into its success, empty
 * and error branches. fromResponse gets hand-built responses, and fromError gets a timeout and an
 * HttpException whose body carries a JSON status object.
 */
package com.lanretix.android.raltenia.core.retrofit.util

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException

/** The branches the repositories and use cases switch on after each call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiResponseTest {

    private val json = "application/json".toMediaType()

    @Test
    fun successCarriesBodyAndLinkHeader() {
        val response = ApiResponse.fromResponse(Response.success("body", Headers.headersOf("link", "<next>; rel=\"next\"")))
        // If the result is not a success, this cast throws ClassCastException and fails the test.
        // Otherwise it smart-casts response for the lines below.
        response as ApiSuccessResponse
        assertEquals("body", response.data)
        // The link header's value is kept verbatim, with angle brackets and rel attribute intact.
        assertEquals("<next>; rel=\"next\"", response.link)
    }

    @Test
    fun noContentIsEmptyEvenWithABody() {
        // A raw 204 response: the Retrofit body passed alongside it is ignored, because the status
        // code alone selects the empty branch.
        val raw = okhttp3.Response.Builder().code(204).message("No Content").protocol(Protocol.HTTP_1_1)
            .request(Request.Builder().url("http://127.0.0.1/").build()).build()
        assertTrue(ApiResponse.fromResponse(Response.success("ignored", raw)) is ApiEmptyResponse)
    }

    @Test
    fun errorsKeepMessageCodeAndServerStatus() {
        val plain = ApiResponse.fromResponse(Response.error<String>(500, "down".toResponseBody(json)))
        // For a 500 response, the plain error body becomes errorMessage.
        assertEquals("down", (plain as ApiErrorResponse).errorMessage)

        // A socket timeout carries no HTTP status, yet fromError reports it as 408.
        assertEquals(408, ApiResponse.fromError<String>(SocketTimeoutException()).errorCode)

        val body = """{"status":{"type":"NotFound","subtype":"LiveStreamingNotFound","message":"gone"}}"""
        // The status object's type and subtype strings are read into the TypeError and
        // SubTypeError enums, alongside the response's 404.
        val parsed = ApiResponse.fromError<String>(HttpException(Response.error<String>(404, body.toResponseBody(json))))
        assertEquals(404, parsed.errorCode)
        assertEquals(TypeError.NotFound, parsed.errorData.typeError)
        assertEquals(SubTypeError.LiveStreamingNotFound, parsed.errorData.subTypeError)
    }
}
