/*
 * run suspends until notifyLossUrl returns, passing the loss URL first and the event second. A
 * cancellation, being an Exception, is logged and swallowed, but Errors still propagate.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

/**
 * Runs [notifyLossUrl] on the API dispatcher and logs failures
 */
internal class NotifyLossUrlJob(
    private val service: BraviriaService,
    private val event: LossEvent,
    private val loss: LossUrl
) {
    suspend fun run() {
        try {
            withContext(MainThread.apiDispatcher.value) {
                service.adCacheController.notifyLossUrl(
                    loss,
                    event
                )
            }
        } catch (e: Exception) {
            Logger.ADS.log("NotifyLossUrl error", e)
        }
    }
}
