/*
 * Builds a log entry for one HTTP response: the status line with URL and duration, the headers
 * with the plugin's redaction list, and then the body when it reads as text. The entry is
 * appended, trimmed, to the LogBuffer attached to the call. log runs logResponse and then flush.
 * An exception thrown while building the entry is logged and swallowed, so the partial entry is
 * still flushed.
 */
package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.charset
import io.ktor.http.contentType
import io.ktor.util.InternalAPI
import io.ktor.utils.io.core.readText
import com.braviria.internal.HttpUtils.hasPlainOrGzipEncoding
import com.braviria.internal.HttpUtils.isTextContentType

@OptIn(InternalAPI::class)
internal class HttpResponseLogger(private val owner: HttpLoggingPlugin) {
    suspend fun log(response: HttpResponse) {
        // The buffer is looked up before formatting starts, and the indexed attribute get throws
        // if the call carries no log buffer.
        val logSink = response.call.attributes[HttpLogAttributeKey.key]
        val builder = StringBuilder()
        try {
            logResponse(response, builder)
        } catch (exception: Throwable) {
            try {
                Logger.NETWORK.log("Observer failed: ${exception.message}", exception)
            } catch (logFailure: Throwable) {
                // Still emit what was collected before propagating the logging failure
                flush(logSink, builder)
                throw logFailure
            }
        }
        flush(logSink, builder)
    }

    private suspend fun logResponse(
        response: HttpResponse,
        builder: StringBuilder
    ) {
        val headers: Set<Map.Entry<String, List<String>>> = response.headers.entries()
        val url: Url = response.call.request.url
        val duration: Long = response.responseTime.timestamp - response.requestTime.timestamp

        builder.appendLine("<-- ${response.status} $url (${duration}ms)")
        builder.logHeaders(headers, owner.headersToRedact)
        with(response.content) {
            awaitContent()
            // awaitContent suspends until bytes arrive or the channel closes; if nothing is
            // readable after that, the entry ends as an empty body.
            if (availableForRead <= 0) {
                builder.appendLine("<-- END HTTP")
                return
            }

            // A body of no known text type in an encoding other than identity or gzip ends the
            // entry before it is read; no Content-Encoding means identity.
            if (!isTextContentType(headers) && response.headers[HttpHeaders.ContentEncoding] != null && !hasPlainOrGzipEncoding(headers)) {
                builder.appendLine("<-- END HTTP (encoded body omitted)")
                return
            }

            // Falls back to UTF-8 when Content-Type names no charset. A failed read yields null
            // and is then handled like a binary body.
            val text =
                (response.contentType()?.charset() ?: Charsets.UTF_8).let { charset ->
                    runCatching {
                        readRemaining().readText(charset)
                    }.getOrNull()
                }

            // Logs only the byte count when decoding failed, the text is empty, or looksLikeText
            // rejects it.
            if (text.isNullOrEmpty() || !HttpUtils.looksLikeText(text)) {
                builder.appendLine("<-- END HTTP (binary ${totalBytesRead}-byte body omitted)")
                return
            }

            builder.appendLine()
            builder.appendLine(text)
            builder.appendLine("<-- END HTTP (${response.content.totalBytesRead}-byte body)")
        }
    }

    private fun flush(logSink: LogBuffer, builder: StringBuilder) {
        // Trimmed to drop the trailing newline left by the last appendLine.
        val string = builder.toString().trim()
        logSink.buffer.append(string)
        logSink.flush()
    }
}
