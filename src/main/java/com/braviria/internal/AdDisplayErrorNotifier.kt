/*
 * Forwards an ad display error to the owner's cache controller on the API dispatcher, and logs any
 * exception instead of propagating it.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.withContext

internal class AdDisplayErrorNotifier(
    private val owner: BraviriaService,
    private val adDisplay: PrefetchResult,
    private val error: AptError
) {
    suspend fun notify() {
        try {
            // The controller is read inside the try, so a failure while reading it is caught and
            // logged by the same handler.
            val adCacheController = owner.adCacheController
            withContext(MainThread.apiDispatcher.value) {
                adCacheController.displayError(adDisplay, error)
            }
        } catch (err: Exception) {
            Logger.ADS.log("NotifyAdDisplayError error", err)
        }
    }
}
