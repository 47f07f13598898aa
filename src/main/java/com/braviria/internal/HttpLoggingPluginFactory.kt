package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.client.request.HttpSendPipeline
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.AttributeKey

internal class HttpLoggingPluginFactory : HttpClientPlugin<HttpLoggingConfig, HttpLoggingPlugin> {
    /**
     * The plugin's own key; the per-call LogBuffer lives under HttpLoggingPlugin.LoggerAttributeKey.
     */
    override val key: AttributeKey<HttpLoggingPlugin> get() = Key

    override fun install(plugin: HttpLoggingPlugin, scope: HttpClient) {
        // Interceptors hook the Monitoring, State and Receive phases, and a ResponseObserver is
        // also installed for response logging, of the calls whose request was logged.
        scope.sendPipeline.intercept(HttpSendPipeline.Monitoring, SendInterceptor(plugin))
        scope.receivePipeline.intercept(HttpReceivePipeline.State, ReceiveInterceptor())
        scope.responsePipeline.intercept(HttpResponsePipeline.Receive, ResponseInterceptor())
        ResponseObserver.Plugin.install(ResponseObserver(HttpResponseLogger(plugin)::log) { call -> call.attributes.contains(HttpLogAttributeKey.key) }, scope)
    }

    override fun prepare(block: HttpLoggingConfig.() -> Unit): HttpLoggingPlugin {
        // The configuration block is applied first; only its logger is carried into the plugin.
        val builder = HttpLoggingConfig().apply(block)
        return HttpLoggingPlugin(builder.headersToRedact)
    }

    companion object {
        val Key = AttributeKey<HttpLoggingPlugin>("BraviriaHttpLogging")
    }
}
