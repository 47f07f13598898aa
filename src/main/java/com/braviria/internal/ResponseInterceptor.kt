package com.braviria.internal

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.util.pipeline.PipelineContext

/**
 * Response pipeline (Receive): passes the body on; a failure while reading it is logged and
 * rethrown.
 */
internal class ResponseInterceptor :
    suspend (PipelineContext<HttpResponseContainer, HttpClientCall>, HttpResponseContainer) -> Unit {

    override suspend fun invoke(
        context: PipelineContext<HttpResponseContainer, HttpClientCall>,
        subject: HttpResponseContainer
    ) {
        try {
            context.proceed()
        } catch (cause: Throwable) {
            Logger.NETWORK.log("RESPONSE ${context.context.request.url} failed with exception: $cause")
            throw cause
        }
    }
}
