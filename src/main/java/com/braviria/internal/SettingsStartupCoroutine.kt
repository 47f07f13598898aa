package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

/**
 * Startup ad work: runs the ad job, which prefetches the shared resources when the last prefetch
 * has expired and completes prefetchJob.
 */
internal class SettingsStartupCoroutine(private val owner: BraviriaService) {

    suspend fun run(scope: CoroutineScope) {
        // Failures are only logged, so a failed prefetch does not end the service's scope.
        try {
            owner.adCacheController.runPrefetchJob()
        } catch (e: Exception) {
            Logger.ADS.error("Couldn't prefetch ad resources", e)
        }
    }
}
