/*
 * Loads an ad's HTML on the API dispatcher, then publishes it with a base URL for the ad's asset
 * directory and advances the page state; any failure is logged and turned into a close event.
 */
package com.braviria.internal

import com.braviria.internal.Logger.ADS
import java.io.File
import kotlinx.coroutines.withContext

internal class LoadHtmlPageAction(private val page: AdViewModel) {
    suspend fun run() {
        try {
            val html = withContext(MainThread.apiDispatcher.value) {
                page.useCase.repository.loadHtml(page.bidId)
            }

            val separator = File.separator
            // The trailing separator makes the path a directory, e.g. canonical /data/ads plus bid
            // 42 gives /data/ads/42/.
            val adAssetsDir = "${page.defaultAdsDir.canonicalPath}$separator${page.bidId}$separator"

            page.mutableHtml.postValue("https://appassets.androidplatform.net$adAssetsDir" to html)
            page.postState(AdState.HtmlContentLoaded)
        } catch (e: Exception) {
            val message = "Couldn't load html file for ${page.bidId}"
            val error = HtmlLoadException(
                message = message,
                cause = e
            )

            ADS.error(message, error)
            page.dispatch(CloseEvent(source = EventSource.JS, error = error))
        }
    }
}
