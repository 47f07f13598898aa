package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

import java.io.File

import com.braviria.ads.AptError
import com.braviria.internal.JsEnvironmentBridge.Companion.PREFETCH_FILE_REQUEST_RETRIES_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.PREFETCH_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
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
  val fileLoader: FileDownloader,
  val sendingQueue: MessageSender
) {
  /**
   * Volatile so a replaced job is seen by other threads at once.
   */
  @Volatile
  var prefetchJob = Job()

  @Volatile
  var adsJob = Job()

    // Both directories sit under the private "braviria" app dir and are recreated on each access
    // if missing.
    val adDir : File get() =
      context.getDir("braviria", Context.MODE_PRIVATE)
        .let { dir -> File(dir, "ads") }
        .apply { if (!exists()) mkdirs() }

    val prefetchDir : File get() =
      context.getDir("braviria", Context.MODE_PRIVATE)
        .let { dir -> File(dir, "prefetch") }
        .apply { if (!exists()) mkdirs() }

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
  suspend fun runPrefetchJob() {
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
  suspend fun runUnconsumedAdsJob() {
    try {
      withContext(MainThread.apiDispatcher.value) {
        processUnconsumedAds()
      }
    } catch (e: Throwable) {
      // Catches Throwable, so cancellation also completes adsJob before rethrowing.
      adsJob.complete()
      throw e
    }
    adsJob.complete()
  }

  /**
   * Startup ad work: prefetches if the last prefetch has expired, which completes [prefetchJob].
   */
  suspend fun loadAds() {
    prefetchIfExpired()
  }

  /**
   * Replaces the prefetch folder's files with the resources the `prefetch` action names, then
   * stores the time of this prefetch. A failed prefetch leaves the folder empty.
   */
  suspend fun prefetch() {
    val request = PendingRequest()
    ActionRequestBuilder({}, "prefetch")(request)
    val response = sendingQueue.sendMessage(Message(request), EmptyRequestConfigurer) as ServerResponse
    val cache = response.parseBody().getJSONArray("cache")
    val assets = (0 until cache.length()).map { HttpAssetInfo(cache.getJSONObject(it)) }
    clearPrefetchDir()
    val dir = prefetchDir
    val retries = config.remoteConfig?.prefetchFileRequestRetries?.value ?: PREFETCH_FILE_REQUEST_RETRIES_DEFAULT_VALUE
    val timeout = config.remoteConfig?.prefetchFileRequestTimeout?.value ?: PREFETCH_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE
    try {
      coroutineScope {
        assets.map { asset ->
          async { resourceDownloadTask(asset, dir, "prefetch", this@AdCacheController, retries, timeout) }
        }.awaitAll()
      }
    } catch (e: Exception) {
      dir.deleteRecursively()
      throw e
    }
    prefsLazy.value.edit().putLong("prefetch_timestamp", System.currentTimeMillis()).apply()
    Logger.ADS.log("Prefetched ${assets.size} resources")
  }

  /**
   * Settles the ads left from earlier runs; completes [adsJob].
   */
  suspend fun processUnconsumedAds() {
    coroutineScope { UnconsumedAdsProcessor(this@AdCacheController)(this) }
  }

  /**
   * Queues the view notice of a shown ad.
   */
  suspend fun notifyAdView(result: PrefetchResult) {
    sendAdNotice("view", AdNoticeBuilder(result.bidId, result.serverPayload))
  }

  /**
   * Queues the display-error notice of an ad.
   */
  suspend fun displayError(result: PrefetchResult, error: AptError) {
    sendAdNotice(
      "displayError",
      AdNoticeBuilder(result.bidId, result.serverPayload, mapOf("errorCode" to error.code, "error" to error.message))
    )
  }

  /**
   * Queues a request to the loss URL: any status is accepted unless acceptOnly2xx, and it is sent
   * up to maxRetries + 1 times.
   */
  suspend fun notifyLossUrl(loss: LossUrl, event: LossEvent) {
    Logger.ADS.log("Notifying loss ($event): ${loss.url}")
    val request = PendingRequest()
    CustomUrlConfigurator({
      method = HttpMethod.GET
      acceptsAnyStatusCode = !loss.acceptOnly2xx
      maxAttempts = loss.maxRetries + 1
    }, loss.url)(request)
    sendingQueue.enqueueMessage(Message(request))
  }

  /**
   * Queues the ad notice [action] with the params [block] fills.
   */
  suspend fun sendAdNotice(action: String, block: (PendingRequest) -> Unit) {
    val request = PendingRequest()
    ActionRequestBuilder(block, action)(request)
    sendingQueue.enqueueMessage(Message(request))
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
