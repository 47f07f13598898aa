/*
 * Deletes one named cache directory, recursively, under the controller's ad directory. A missing
 * directory is logged as an error and skipped. Any exception thrown while deleting is logged
 * instead of thrown, so a failed delete does not reach the caller.
 */
package com.braviria.internal

import java.io.File

internal class DeleteCacheDirectoryAction(
    private val cacheManager: AdCacheController,
    private val cacheName: String
) {
    suspend operator fun invoke() {
        val cacheDir = File(cacheManager.adDir, cacheName)
        if (!cacheDir.exists()) {
            Logger.ADS.error("Advertising cache $cacheName is not exists.")
            return
        }
        @Suppress("detekt:TooGenericExceptionCaught")
        try {
            if (cacheDir.exists() || cacheDir.isDirectory) {
                cacheDir.deleteRecursively()
            }
        } catch (e: Exception) {
            Logger.CORE.error("Couldn't delete directory", e)
        }
    }
}
