/*
 * Ktor retry delay policy that makes every retry start immediately, without waiting.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry

internal object ZeroRetryDelay : (HttpRequestRetry.DelayContext, Int) -> Long {
    override fun invoke(context: HttpRequestRetry.DelayContext, retry: Int) = 0L
}
