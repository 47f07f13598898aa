/*
 * Ktor retry predicate: retries whenever the failure is an Exception, never for Errors or other
 * non-Exception Throwables.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.request.HttpRequestBuilder

internal object RetryOnExceptionPredicate : (HttpRequestRetry.ShouldRetryContext, HttpRequestBuilder, Throwable) -> Boolean {
    override fun invoke(context: HttpRequestRetry.ShouldRetryContext, builder: HttpRequestBuilder, cause: Throwable) = cause is Exception
}
