/*
 * Fetches an ad response and builds a cache directory for it under the controller's ad directory,
 * named by the bid id. run sends the request on the API dispatcher and checks the key. It then
 * seeds the directory from the prefetch directory if that exists and writes the payload as
 * data.json. Last, it downloads all cache assets in parallel, with retry and timeout limits from
 * remote config or defaults. Any failure inside the try block removes the directory and rethrows.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.internal.JsEnvironmentBridge.Companion.AD_CACHE_FILE_REQUEST_RETRIES_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.AD_CACHE_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class PrefetchAdCache(private val request: AdRequest, private val adSource: AdSource, private val controller: AdCacheController) {

    suspend fun run(scope: CoroutineScope) : PrefetchResult{
        val adResponse = withContext(MainThread.apiDispatcher.value) { SendAdRequest(request, adSource, controller).send() }
        val cacheKey = adResponse.bidId
        // The bid id becomes a path component, so a key such as "../x" or "a/b" is rejected before
        // any file is touched.
        if (!isSingleDirectoryName(cacheKey))
            throw IOException("Invalid cache key: $cacheKey")
        val adDirectory = File(controller.adDir, cacheKey)
        // This check sits before the try block, so a directory left by another run is never
        // deleted by this run's cleanup.
        if (adDirectory.exists())
            throw FileAlreadyExistsException(adDirectory, null, "Cache is already exist for: $cacheKey")

        try {
            if (!adDirectory.exists()) {
                if (!adDirectory.mkdirs())
                    throw NoSuchFileException(adDirectory, null, "Couldn't create directory for: $cacheKey.")
            }

            val prefetchDirectory = controller.prefetchDir
            if (prefetchDirectory.exists()) {
                val copied = try {
                    // With overwrite set to false, an already existing target file makes the copy
                    // fail rather than be replaced; the IOException is logged and turned into
                    // false.
                    prefetchDirectory.copyRecursively(adDirectory, false)
                } catch (e: IOException) {
                    Logger.CORE.error("Couldn't copy directory", e)
                    false
                }

                if (!copied)
                    throw NoSuchFileException(prefetchDirectory, null, "Couldn't copy prefetch resources for: $cacheKey")
            }

            File(adDirectory, "data.json").writeText(adResponse.payload.toString())
            val config = controller.config.remoteConfig
            // A missing remote config, or a null setting, falls back to the companion default.
            val maxRetryCount = config?.adCacheFileRequestRetries?.value ?: AD_CACHE_FILE_REQUEST_RETRIES_DEFAULT_VALUE
            val assetDownloadTimeout = config?.adCacheFileRequestTimeout?.value ?: AD_CACHE_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE

            // The first failed download cancels the others; once they have stopped, it is rethrown and
            // the whole directory is removed.
            coroutineScope { adResponse.cacheAssets.map { asset ->
                async(MainThread.apiDispatcher.value) {
                    resourceDownloadTask(asset, adDirectory, cacheKey, controller, maxRetryCount, assetDownloadTimeout)
                }
            }.awaitAll() }

            return PrefetchResult(cacheKey, adSource, ConfigCopier(adResponse))
        } catch (e: Exception) {
            // Remove the partially filled cache directory before rethrowing
            try { if (adDirectory.exists() or adDirectory.isDirectory) adDirectory.deleteRecursively() }
            catch (e: Exception) { Logger.CORE.error("Couldn't delete directory", e) }
            // The original exception, including cancellation, propagates; a failed delete is only
            // logged.
            throw e
        }
    }

    /**
     * True only for one plain path segment: "abc" passes, while "", ".", "..", "a/b" and "a\\b"
     * fail, as does anything File reports with a different name.
     */
    private fun isSingleDirectoryName(name: String): Boolean =
        name.isNotEmpty() && name != "." && name != ".." &&
            !name.contains('/') && !name.contains('\\') && File(name).name == name
}
