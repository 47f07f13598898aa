/*
 * Wraps a Ktor response, capturing its status at construction and parsing the body text as a JSON
 * object on demand. A body that is not a JSON object makes parseBody throw.
 */
package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

internal data class ServerResponse(val originalResponse: HttpResponse) {

    val status: HttpStatusCode = originalResponse.status

    suspend fun parseBody(): JSONObject = JSONObject(originalResponse.bodyAsText())
}
