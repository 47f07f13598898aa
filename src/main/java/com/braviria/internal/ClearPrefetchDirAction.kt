/*
 * Deletes the controller's prefetch directory, replacing a completed prefetch job with a new one
 * first, and throws IllegalStateException when the deletion fails.
 */
package com.braviria.internal

import kotlinx.coroutines.Job

internal suspend fun AdCacheController.clearPrefetchDir() {
    if (!prefetchDir.exists()) {
        Logger.CORE.log("Prefetch dir is empty.")
        return
    }

    if (prefetchJob.isCompleted) {
        prefetchJob = Job()
    }

    val dir = prefetchDir
    var deleted = false
    try {
        if (dir.exists() || dir.isDirectory) {
            deleted = dir.deleteRecursively()
        }
    } catch (e: Exception) {
        Logger.CORE.log("Couldn't delete directory", e)
    }

    // An exception during deletion also ends here, because deleted stays false.
    if (!deleted) {
        error("Couldn't clear prefetch dir.")
    }
}
