/*
 * Carries analytics events from a web page's script into the ad view model. bind attaches the
 * bridge, then launches a coroutine in the view model's scope that registers this bridge for
 * native events under NativeAdFilter. triggerEvent, called from page script, builds an
 * AnalyticsEvent and launches its dispatch on the view model that requireViewModel returns.
 */
package com.braviria.internal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

/**
 * Publish web events to SDK
 */
internal class AptEventBridge : AdWebBridgeBase(
    jsInterfaceName = "APTEventAndroid",
    pageObjectName = "AptEvent"
) {
    override fun bind(
        webView: WebView,
        webViewClient: AdWebViewClient,
        viewModel: AdViewModel
    ) {
        super.bind(webView, webViewClient, viewModel)

        viewModel.viewModelScope.launch {
            viewModel.observeNativeEvents(filter = NativeAdFilter, bridge = this@AptEventBridge)
        }
    }

    @JavascriptInterface
    fun triggerEvent(name: String, paramsString: String?, timestamp: Long, uuid: String?) {
        val eventUUID = uuid ?: UUID.randomUUID().toString()
        // A timestamp of zero or less is replaced by the current time, so 0 becomes now and 1700
        // stays 1700; a null uuid gets a random one.
        val eventTime = timestamp.takeIf { it > 0 } ?: System.currentTimeMillis()
        // JSONObject throws JSONException on malformed text, and then no event is sent.
        val params = paramsString?.let { JSONObject(it) }
        val event = AnalyticsEvent(name, eventUUID, eventTime, params?.let { toMap(it) })

        val viewModel = requireViewModel()
        viewModel.viewModelScope.launch {
            viewModel.triggerEvent(event)
        }
    }
}
