package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.fromHttpToGmtDate
import io.ktor.http.isSuccess

/**
 * Checks the status of an answered call.
 *
 * 2xx: returns ServerResponse(response). For the SDK's own API calls (not CUSTOM_URL ones) it
 * also stores tsLastServer, the server time taken from the answer's standard Date header (HTTP
 * date, 1 s precision, in ms), and tsLastClient, the client's time when the answer arrived (ms).
 *
 * Otherwise it throws, with code = the HTTP status:
 * 401, 403 -> AuthException; 429 -> RateLimitException; 400, 422 -> ValidationException;
 * other 4xx -> ClientErrorException; 5xx -> ServerErrorException; anything else (1xx, 3xx) ->
 * CodedError.
 */
internal class ResponseHandler(private val prefsHolder: PrefsHolder) {

    fun handleResponse(message: Message, response: HttpResponse): Any {
        val status = response.status
        if (status.isSuccess()) {
            if (message.type == MessageType.BRAVIRIA) {
                saveTimestamps(response)
            }
            return ServerResponse(response)
        }
        val code = status.value
        val reason = "Server answered ${status.value} ${status.description}"
        throw when (code) {
            401, 403 -> AuthException(code, reason)
            429 -> RateLimitException(code, reason)
            400, 422 -> ValidationException(code, reason)
            in 400..499 -> ClientErrorException(code, reason)
            in 500..599 -> ServerErrorException(code, reason)
            else -> CodedError(reason, code)
        }
    }

    private fun saveTimestamps(response: HttpResponse) {
        response.headers[HttpHeaders.Date]?.let { date ->
            try {
                SaveLastServerTimestamp(prefsHolder, date.fromHttpToGmtDate().timestamp).save()
            } catch (e: Exception) {
                Logger.NETWORK.log("Couldn't read the server date: $date", e)
            }
        }
        prefsHolder.saveLastClientTimestamp(response.responseTime.timestamp)
    }
}
