/*
 * Reads an outgoing request body from a byte channel and appends either the body or a note on why
 * it was left out to the log builder. It always ends with an "--> END" line naming the HTTP
 * method.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.core.readText
import java.nio.charset.Charset

internal class RequestBodyLogger(
    private val channel: ByteChannel,
    private val charset: Charset,
    private val request: HttpRequestBuilder,
    private val log: StringBuilder,
    private val content: OutgoingContent,
) {
    suspend fun logBody() {
        // A failed read counts as no body, so only the bare END line is written.
        val body = try {
            channel.readRemaining().readText(charset = charset)
        } catch (ex: Throwable) {
            null
        }

        val method = request.method.value

        if (body != null && body.isNotEmpty()) {
            when {
                // When HttpUtils.hasPlainOrGzipEncoding matches the request headers, or failing
                // that the content headers, the body text is omitted.
                request.headers.entries().run(HttpUtils::hasPlainOrGzipEncoding) -> log.append("--> END $method (encoded body omitted)")
                    .appendLine()

                content.headers.entries().run(HttpUtils::hasPlainOrGzipEncoding) -> log.append("--> END $method (encoded body omitted)")
                    .appendLine()

                // Text bodies are logged in full. totalBytesRead is the count that readRemaining
                // consumed, so a 42-byte body ends with "(42-byte body)".
                HttpUtils.looksLikeText(body) -> {
                    log.append(body).appendLine()
                    log.append("--> END $method (${channel.totalBytesRead}-byte body)").appendLine()
                }

                else -> {
                    log.append("--> END $method (binary ${channel.totalBytesRead}-byte body omitted)")
                        .appendLine()
                }
            }
        } else {
            // The body is empty or could not be read.
            log.append("--> END $method").appendLine()
        }
    }
}
