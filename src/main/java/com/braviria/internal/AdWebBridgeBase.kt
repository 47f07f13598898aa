package com.braviria.internal

import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A page bridge: the page calls it through the JavascriptInterface named jsInterfaceName, and
 * it sends events to the page's object named pageObjectName.
 */
internal abstract class AdWebBridgeBase(
    private val jsInterfaceName: String,
    private val pageObjectName: String,
) : AdViewController {

    override val supportedEventTypes: List<KClass<out Event>> = emptyList()

    @Volatile
    private var boundViewModel: AdViewModel? = null

    @Volatile
    protected var boundWebView: WebView? = null
        private set

    val viewModel: AdViewModel get() = requireViewModel()

    fun requireViewModel(): AdViewModel =
        checkNotNull(boundViewModel) { "$jsInterfaceName is not bound to a WebView" }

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
        webView.addJavascriptInterface(this, jsInterfaceName)
        viewModel.viewModelScope.launch {
            SharedFlowObserver(webViewClient, this@AdWebBridgeBase).observe()
        }
    }

    open suspend fun onAttachedWebView(viewModel: AdViewModel) {
        Logger.ADS.d("$jsInterfaceName attached for ${viewModel.bidId}")
    }

    /**
     * Calls window[pageObjectName].onEvent({"type":..,"payload":..}) in the page, on the main
     * thread; a page without that object ignores it.
     */
    fun dispatchEvent(event: JsonEvent) {
        val webView = boundWebView ?: run {
            Logger.ADS.w("$jsInterfaceName is not bound, dropping ${event.type}")
            return
        }
        val script = "(function(o){if(o&&typeof o.onEvent==='function'){o.onEvent(" +
            event.toJson() + ");}})(window[" + JSONObject.quote(pageObjectName) + "]);"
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
