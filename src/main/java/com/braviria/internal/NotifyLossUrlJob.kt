package com.braviria.internal

import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Runs [notifyLossUrl] on the API dispatcher and logs failures
 */
internal class NotifyLossUrlJob(
    private val service: BraviriaService,
    private val event: LossEvent,
    private val url: String,
    private val clickOrigins: List<String>,
    private val payload: JSONObject
) {
    /**
     * Any Exception is logged under ADS and not rethrown, so the caller carries on.
     */
    suspend fun run() {
        try {
            withContext(MainThread.apiDispatcher) {
                // Argument order differs from the constructor's field order.
                service.adCacheController.notifyLossUrl(
                    url,
                    payload,
                    clickOrigins,
                    event
                )
            }
        } catch (e: Exception) {
            Logger.ADS.log("NotifyLossUrl error", e)
        }
    }
}
