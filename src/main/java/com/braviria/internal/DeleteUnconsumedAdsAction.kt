/*
 * Runs the ad cache controller's unconsumed-ads job, logging and swallowing any Exception so
 * callers never see it.
 */
package com.braviria.internal

import com.braviria.internal.Logger.ADS

internal class DeleteUnconsumedAdsAction(private val owner: BraviriaService) {
    suspend fun run() {
        try {
            owner.adCacheController.runUnconsumedAdsJob()
        } catch (e: Exception) {
            ADS.error("Couldn't delete unconsumed adverts", e)
        }
    }
}
