package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry

/**
 * Per-request retry settings: up to retryCount more tries, at once, after any non-2xx answer or
 * any Exception.
 */
internal class HttpRetryConfigurer(private val retryCount: Int) : (HttpRequestRetry.Configuration) -> Unit {
    override fun invoke(configuration: HttpRequestRetry.Configuration) {
        configuration.maxRetries = retryCount
        configuration.retryIf(block = RetryOnNonSuccessCondition)
        configuration.retryOnExceptionIf(block = RetryOnExceptionPredicate)
        configuration.delayMillis(block = ZeroRetryDelay)
    }
}
