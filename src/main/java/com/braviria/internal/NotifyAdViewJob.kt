/*
 * run suspends its caller until notifyAdView finishes. CancellationException is also an Exception,
 * so a cancelled call is logged here instead of rethrown, while Errors still propagate.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

/**
 * Runs [notifyAdView] on the API dispatcher and logs failures
 */
internal class NotifyAdViewJob(
    private val service: BraviriaService,
    private val adViewData: PrefetchResult
) {
    suspend fun run() {
        try {
            withContext(MainThread.apiDispatcher.value) {
                service.adCacheController.notifyAdView(adViewData)
            }
        } catch (e: Exception) {
            Logger.ADS.log("NotifyAdView error", e)
        }
    }
}
