/*
 * Exposes JavaScript-callable methods to an ad page in a WebView and sends view-model events back
 * to it. Page calls become view-model dispatches, a background URL open, or reads of the bid id
 * and display mode. After bindWebView, a coroutine forwards close, resume, pause and orientation
 * events to onAdEvent. The methods use the viewModel property inherited from the base class.
 */
package com.braviria.internal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class AptAdBridge : AdWebBridgeBase("APTAdAndroid", "APTAd") {
    /**
     * The event classes are matched with isInstance, so subclasses of these types also pass the
     * filter in bindWebView.
     */
    override val supportedEventTypes = listOf(
        CloseEvent::class, ResumedEvent::class, PausedEvent::class,
        OrientationChangedEvent::class,
    )

    override fun bindWebView(webView: WebView, webViewClient: AdWebViewClient, viewModel: AdViewModel) {
        super.bindWebView(webView, webViewClient, viewModel)

        // Forwards the view model's events of the supported types to the page
        viewModel.viewModelScope.launch {
            // The collector runs in viewModelScope, so it stops when that scope is cancelled. Each
            // call to bindWebView launches another collector.
            viewModel.events
                .filter { event -> supportedEventTypes.any { it.isInstance(event) } }
                .collect { event -> onAdEvent(event) }
        }
    }

    @JavascriptInterface
    fun openBackground(uri: String, runInBackground: Boolean, target: Int) {
        // The JavaScript call returns at once, before the suspending open finishes.
        viewModel.viewModelScope.launch {
            viewModel.openURLInBackground(uri, runInBackground, target)
        }
    }

    @JavascriptInterface
    fun open(uri: String) {
        viewModel.dispatch(OpenUrlEvent(uri))
    }

    @JavascriptInterface
    fun setOrientation(value: Int) {
        try {
            // The value is matched against the enum ordinal, so 1 picks the second Orientation
            // entry. An out-of-range value such as -1 throws, and the catch below handles it.
            val orientation = Orientation.entries
                .firstOrNull { it.ordinal == value }
                ?: throw IllegalArgumentException("Unknown orientation: $value")

            viewModel.dispatch(OrientationChangedEvent(EventSource.JS, orientation))
        } catch (throwable: Exception) {
            val message = "APTAd setOrientation failed, cause: ${throwable.message}"
            // The failure reaches the page as an error event with code 10010 instead of being
            // thrown back to the JavaScript caller. Errors from dispatch are caught here too.
            val event = ErrorJsonEvent(
                error = message,
                errorCode = 10010,
            )
            Logger.ADS.log(message, throwable)
            // JavascriptInterface calls arrive off the UI thread, so the page event is posted
            // through the main handler.
            MainThread.mainHandler.value.post {
                dispatchEvent(event)
            }
        }
    }

    @JavascriptInterface
    fun closeAd() {
        viewModel.dispatch(CloseEvent(EventSource.JS, null))
    }

    @JavascriptInterface
    fun onClickThrough() {
        viewModel.dispatch(ClickThroughEvent())
    }

    @JavascriptInterface
    fun getIdBid(): String {
        return viewModel.bidId
    }

    @JavascriptInterface
    fun getOrientation(): Int {
        // Returns the view model's display mode value unchanged.
        return viewModel.displayMode.value
    }
}
