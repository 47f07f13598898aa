/*
 * Applies per-request Ktor settings: a non-2xx response throws because expectSuccess is on, and
 * the timeout and retry settings are built from the constructor values.
 */
package com.braviria.internal

import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.retry
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

class HttpRequestConfigurator(
    private val timeoutMillis: Long,
    private val retryCount: Int,
) : Function1<HttpRequestBuilder, Unit> {

    override fun invoke(builder: HttpRequestBuilder) {
        builder.expectSuccess = true
        builder.timeout(HttpTimeoutConfigurer(timeoutMillis))
        builder.retry(HttpRetryConfigurer(retryCount))
    }
}
