package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import io.ktor.util.pipeline.PipelineContext

/**
 * Receive pipeline (State): passes the response on; a failure is logged and rethrown.
 */
internal class ReceiveInterceptor :
    suspend (PipelineContext<HttpResponse, Unit>, HttpResponse) -> Unit {

    override suspend fun invoke(context: PipelineContext<HttpResponse, Unit>, subject: HttpResponse) {
        try {
            context.proceedWith(subject)
        } catch (cause: Throwable) {
            Logger.NETWORK.log("RESPONSE ${subject.call.request.url} failed with exception: $cause")
            throw cause
        }
    }
}
