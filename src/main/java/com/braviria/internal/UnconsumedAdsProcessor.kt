/*
 * Clears every entry left in the ad cache directory, treating each one as a cached ad described by
 * its data.json. A parsable ad is first handed to ShowAdAction with SKIP_SHOWING, and then its
 * directory is deleted by bid id; both steps run on the API dispatcher. An entry with a missing or
 * unparsable data.json is deleted directly.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class UnconsumedAdsProcessor(private val cache: AdCacheController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val adDir = cache.adDir
        val dirList = adDir.listFiles()
        // adsJob is completed as soon as the listing is taken, before any entry is handled, not
        // after the loop.
        cache.adsJob.complete()
        // A null listing, such as from a missing directory, and an empty one both only log.
        if (dirList != null && dirList.isNotEmpty()) {
            val jsonFilePairs = dirList.map { dir ->
                dir to File(dir, "data.json")
            }
            jsonFilePairs.forEach { (dir, jsonFile) ->
                if (jsonFile.exists() && jsonFile.isFile) {
                    val jsonStr = jsonFile.readText()
                    // Text that is not a valid ad response counts as broken, like an empty file.
                    val json = runCatching { AdResponse(JSONObject(jsonStr)) }.getOrNull()
                    if (json != null) {
                        // withContext waits for the action to finish, so the deletion below never
                        // starts while it runs.
                        withContext(
                            MainThread.apiDispatcher.value,
                            ShowAdAction(
                                cache,
                                json.bidId,
                                json.serverPayload,
                                json.lossUrls,
                                ShowingAction.SKIP_SHOWING,
                            ),
                        )
                        // The directory is removed by the bid id read from data.json, not by the
                        // looped dir itself.
                        withContext(
                            MainThread.apiDispatcher.value,
                        ) { DeleteCacheDirectoryAction(cache, json.bidId)() }
                    } else {
                        // An empty or malformed data.json counts as broken, and its whole directory is removed.
                        Logger.ADS.log("Json file is broken $jsonFile")
                        try {
                            if (dir.exists() || dir.isDirectory) {
                                dir.deleteRecursively()
                            }
                        } catch (e: Exception) {
                            Logger.CORE.error("Couldn't delete directory", e)
                        }
                    }
                } else {
                    // An entry with no regular data.json file, including a plain file in adDir, is
                    // deleted like a broken one.
                    Logger.ADS.log("There is no json in $dir")
                    try {
                        if (dir.exists() || dir.isDirectory) {
                            dir.deleteRecursively()
                        }
                    } catch (e: Exception) {
                        Logger.CORE.error("Couldn't delete directory", e)
                    }
                }
            }
        } else {
            Logger.ADS.log("There is no unconsumed ads in the cache")
        }
    }
}
