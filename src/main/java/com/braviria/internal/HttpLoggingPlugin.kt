package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.charset
import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import io.ktor.utils.io.ByteChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.TreeSet

/**
 * Logs outgoing requests, redacting the configured headers.
 */
internal class HttpLoggingPlugin(
    private val headersToRedact: TreeSet<String>
) {

    suspend fun logRequest(builder: HttpRequestBuilder): Any? {
        // The cast throws if the body is not an OutgoingContent, before anything is logged.
        val originalContent = builder.body as OutgoingContent
        val itemBuilder = LogBuffer()
        // The buffer is stored in this request's attributes under HttpLogAttributeKey.key so it
        // can be found again for the same request.
        builder.attributes.put(HttpLogAttributeKey.key, itemBuilder)

        val requestLog = StringBuilder()
        requestLog.append("--> ${builder.method.value} ${Url(builder.url)}").append('\n')

        originalContent.contentType?.let { contentType ->
            requestLog.appendHeader(HttpHeaders.ContentType, contentType.toString())
        }

        originalContent.contentLength?.let { contentLength ->
            requestLog.appendHeader(
                HttpHeaders.ContentLength,
                contentLength.toString()
            )
        }
        requestLog.appendHeaders(builder.headers.entries(), headersToRedact)
        requestLog.appendHeaders(originalContent.headers.entries(), headersToRedact)

        val headers = requestLog.toString()

        if (headers.isNotEmpty()) {
            itemBuilder.buffer.append(headers.trim()).append('\n')
        }

        if (headers.isEmpty()) {
            // Write the buffered log only once
            if (itemBuilder.flushed.compareAndSet(false, true)) {
                val message = itemBuilder.buffer.trim().toString()
                if (message.isNotEmpty()) {
                    Logger.NETWORK.log(message)
                }
            }

            return null
        }

        // Falls back to UTF-8 when there is no content type or it has no charset parameter.
        val charset =
            originalContent.contentType?.charset() ?: Charsets.UTF_8
        val blobBuilder = StringBuilder()
        val channel = ByteChannel()

        // Unconfined starts the body logging on the calling thread until its first suspension. The
        // flush handler runs when that job ends, whether it completes, fails or is cancelled.
        GlobalScope.launch(Dispatchers.Unconfined) {
            logRequestBody(channel, charset, builder, blobBuilder, originalContent)
        }.invokeOnCompletion(itemBuilder.asFlushHandler(blobBuilder))

        return readBody(originalContent, channel)
    }

    companion object {

        internal val LoggerAttributeKey = AttributeKey<LogBuffer>("BraviriaLogger")
    }

}
