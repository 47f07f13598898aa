package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

import java.io.File

import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Manages operations with cached ads:
 * - managing of the main ad fetch coroutine [adsJob]
 * - managing of the main ad pre-fetch coroutine [prefetchJob]
 * - the directories of cached and prefetched ads
 */
internal class AdCacheController(
  val context: Context,
  val prefsLazy: Lazy<SharedPreferences>,
  val config: ApiConfig,
  val eventTracker: EventTracker,
  val fileLoader: FileLoader,
  val sendingQueue: MessageSender
) {
  /**
   * Volatile so a replaced job is seen by other threads at once.
   */
  @Volatile
  var prefetchJob = Job()

  @Volatile
  var adsJob = Job()

  companion object {
    // Both directories sit under the private "braviria" app dir and are recreated on each access
    // if missing.
    @JvmStatic
    internal val AdCacheController.adDir : File get() =
      context.getDir("braviria", Context.MODE_PRIVATE)
        .let { dir -> File(dir, "ads") }
        .apply { if (!exists()) mkdirs() }

    @JvmStatic
    internal val AdCacheController.prefetchDir : File get() =
      context.getDir("braviria", Context.MODE_PRIVATE)
        .let { dir -> File(dir, "prefetch") }
        .apply { if (!exists()) mkdirs() }
  }

  /**
   * Prefetches on the API dispatcher if the last prefetch has expired.
   * [prefetchJob] is completed in any case.
   */
  suspend fun prefetchIfExpired() {
    try {
      if (isExpired()) {
        withContext(MainThread.apiDispatcher.value) {
          prefetch()
        }
      }
    } finally {
      // Completed even when isExpired or prefetch throws, so waiters on prefetchJob are released.
      if (!prefetchJob.isCompleted) {
        prefetchJob.complete()
      }
    }
  }

  /**
   * Completes [prefetchJob] if the work fails.
   */
  suspend fun runAdJob() {
    try {
      withContext(MainThread.apiDispatcher.value) {
        loadAds()
      }
    } catch (e: Exception) {
      // Only a failure completes prefetchJob here; on success it is left as is.
      prefetchJob.complete()
      throw e
    }
  }

  /**
   * Completes [adsJob] when the work ends, whether it fails or not.
   */
  suspend fun runPrefetchJob() {
    try {
      withContext(MainThread.apiDispatcher.value) {
        loadPrefetch()
      }
    } catch (e: Throwable) {
      // Catches Throwable, so cancellation also completes adsJob before rethrowing.
      adsJob.complete()
      throw e
    }
    adsJob.complete()
  }

  /**
   * @return true if the prefetch interval has passed since the last prefetch
   */
  private fun isExpired(): Boolean {
    val lastChecked = prefsLazy.value.getLong("prefetch_timestamp", 0L)
    // With no stored timestamp (0), any positive interval counts as expired.
    return lastChecked + config.prefetchInterval() <= System.currentTimeMillis()
  }
}
