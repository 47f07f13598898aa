package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.PipelineContext

/**
 * Send pipeline (Monitoring): when debug logging is on, logs the request and sends on the copy
 * of the body that logRequest returns; a request that fails is logged and the error rethrown.
 */
internal class SendInterceptor(private val plugin: HttpLoggingPlugin) :
    suspend (PipelineContext<Any, HttpRequestBuilder>, Any) -> Unit {

    override suspend fun invoke(context: PipelineContext<Any, HttpRequestBuilder>, subject: Any) {
        val result = if (LoggerRegistry.isEnabled()) {
            try {
                plugin.logRequest(context.context)
            } catch (e: Throwable) {
                Logger.NETWORK.log("Couldn't log request", e)
                null
            }
        } else {
            null
        }
        try {
            if (result != null) context.proceedWith(result) else context.proceed()
        } catch (cause: Throwable) {
            Logger.NETWORK.log("REQUEST ${context.context.url.buildString()} failed with exception: $cause")
            throw cause
        }
    }
}
