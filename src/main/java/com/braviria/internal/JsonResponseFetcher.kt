/*
 * Wraps a server response's parsed body in an AdResponse.
 */
package com.braviria.internal

internal object JsonResponseFetcher {
    suspend fun fetchJson(response: ServerResponse): AdResponse =
        AdResponse(response.parseBody())
}
