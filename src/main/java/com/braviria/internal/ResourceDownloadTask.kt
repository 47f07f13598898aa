package com.braviria.internal

import java.io.File

/**
 * Downloads one asset of the ad [cacheKey] into [dir] under the asset's name, with up to
 * [maxRetries] retries after the first attempt.
 *
 * @throws Exception when every attempt failed
 */
internal suspend fun resourceDownloadTask(
    asset: HttpAssetInfo,
    dir: File,
    cacheKey: String,
    controller: AdCacheController,
    maxRetries: Int,
    timeoutMs: Long
) {
    Logger.ADS.log("Loading resource of $cacheKey: ${asset.uri}")
    controller.fileLoader.download(asset.uri, File(dir, asset.name), maxRetries + 1, timeoutMs)
}
