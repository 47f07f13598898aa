package com.braviria.internal

import com.braviria.internal.Logger.ADS

internal class DeleteUnconsumedAdsAction(private val owner: TrackerService) {
    suspend fun run() {
        // Failures are only logged, so run() never rethrows an Exception.
        try {
            owner.adCacheController.runPrefetchJob()
        } catch (e: Exception) {
            ADS.error("Couldn't delete unconsumed adverts", e)
        }
    }
}
