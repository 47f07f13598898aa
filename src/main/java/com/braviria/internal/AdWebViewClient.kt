package com.braviria.internal

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The ad WebView's client: requests under the ad's appassets URL are served from its cache
 * folder, and load errors are published for the bridges to pass to the page.
 */
internal class AdWebViewClient(private val assetLoader: WebViewAssetLoader) : WebViewClient() {

    private val events = MutableSharedFlow<JsonEvent>(extraBufferCapacity = 20)

    val flow: Flow<JsonEvent> = events.asSharedFlow()

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        assetLoader.shouldInterceptRequest(request.url)

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        val message = "Couldn't load ${request.url}: ${error.description}"
        Logger.ADS.w(message)
        events.tryEmit(ErrorJsonEvent(message, error.errorCode))
    }
}
