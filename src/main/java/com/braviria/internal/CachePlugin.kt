package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.client.request.HttpSendPipeline
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.AttributeKey

internal class CachePlugin : HttpClientPlugin<CachePluginBuilder, HttpLoggingPlugin> {
    /**
     * Shares HttpLoggingPlugin's attribute key, so the prepared HttpLoggingPlugin is stored under
     * that key.
     */
    override val key: AttributeKey<HttpLoggingPlugin> get() = HttpLoggingPlugin.LoggerAttributeKey

    override fun install(plugin: HttpLoggingPlugin, scope: HttpClient) {
        // Interceptors hook the Monitoring, State and Receive phases, and a ResponseObserver is
        // also installed for response logging.
        scope.sendPipeline.intercept(HttpSendPipeline.Monitoring, com.braviria.internal.SendInterceptor())
        scope.receivePipeline.intercept(HttpReceivePipeline.State, com.braviria.internal.ReceiveInterceptor())
        scope.responsePipeline.intercept(HttpResponsePipeline.Receive, com.braviria.internal.ResponseInterceptor())
        ResponseObserver.Plugin.install(ResponseObserver(com.braviria.internal.HttpResponseLogger()), scope)
    }

    override fun prepare(block: CachePluginBuilder.() -> Unit): HttpLoggingPlugin {
        // The configuration block is applied first; only its logger is carried into the plugin.
        val builder = CachePluginBuilder().apply(block)
        return HttpLoggingPlugin(builder.logger)
    }
}
