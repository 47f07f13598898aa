package com.braviria.internal

import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A page bridge: the page calls it through the JavascriptInterface named methodOfAdsBridge, and
 * it sends events to the page's object named methodOfAdsWebview.
 */
internal abstract class AdWebBridgeBase(
    private val methodOfAdsBridge: String,
    private val methodOfAdsWebview: String,
) : AdViewController {

    override val supportedEventTypes: List<KClass<out Event>> = emptyList()

    @Volatile
    private var boundViewModel: AdViewModel? = null

    @Volatile
    protected var boundWebView: WebView? = null
        private set

    val viewModel: AdViewModel get() = requireViewModel()

    fun requireViewModel(): AdViewModel =
        checkNotNull(boundViewModel) { "$methodOfAdsBridge is not bound to a WebView" }

    /**
     * bindWebView, bind and attachWebView are one step; each subclass extends the one it names.
     */
    open fun bindWebView(webView: WebView, webViewClient: AdWebViewClient, viewModel: AdViewModel) {
        bind(webView, webViewClient, viewModel)
    }

    open fun bind(webView: WebView, webViewClient: AdWebViewClient, viewModel: AdViewModel) {
        attachWebView(webView, webViewClient, viewModel)
    }

    /**
     * Exposes this bridge to the page and forwards the client's events to it while the view
     * model lives.
     */
    open fun attachWebView(webView: WebView, webViewClient: AdWebViewClient, viewModel: AdViewModel) {
        boundViewModel = viewModel
        boundWebView = webView
        webView.addJavascriptInterface(this, methodOfAdsBridge)
        viewModel.viewModelScope.launch {
            SharedFlowObserver(webViewClient, this@AdWebBridgeBase).observe()
        }
    }

    open suspend fun onAttachedWebView(viewModel: AdViewModel) {
        Logger.ADS.d("$methodOfAdsBridge attached for ${viewModel.bidId}")
    }

    /**
     * Calls window[methodOfAdsWebview].onEvent({"type":..,"payload":..}) in the page, on the main
     * thread; a page without that object ignores it.
     */
    fun dispatchEvent(event: JsonEvent) {
        val webView = boundWebView ?: run {
            Logger.ADS.w("$methodOfAdsBridge is not bound, dropping ${event.type}")
            return
        }
        val script = "(function(o){if(o&&typeof o.onEvent==='function'){o.onEvent(" +
            event.toJson() + ");}})(window[" + JSONObject.quote(methodOfAdsWebview) + "]);"
        MainThread.runOnMainThread { webView.evaluateJavascript(script, null) }
    }

    override fun onEvent(event: JsonEvent) = dispatchEvent(event)

    /**
     * Sends a native event to the page in its JSON form.
     */
    fun onAdEvent(event: Event) {
        event.toJsonEvent()?.let(::dispatchEvent)
    }

    fun toMap(json: JSONObject): Map<String, Any?> = json.toMap()
}
