package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess

/**
 * A retry condition that retries whenever the response status is not successful.
 */
internal object RetryOnNonSuccessCondition : (
    HttpRequestRetry.ShouldRetryContext,
    HttpRequest,
    HttpResponse
) -> Boolean {
    override fun invoke(
        context: HttpRequestRetry.ShouldRetryContext,
        request: HttpRequest,
        response: HttpResponse
    ): Boolean {
        // Any status outside 200..299 retries, including 3xx and 4xx. The context is ignored, so
        // only the plugin's own limits bound retries.
        return !response.status.isSuccess()
    }
}
