/*
 * Builds a log entry for each outgoing Ktor request while keeping its body sendable. logRequest
 * writes the method, URL and headers into a LogBuffer stored on the request's attributes. It then
 * starts a coroutine that logs the body from a ByteChannel, which readBody fills. For streamed
 * bodies readBody splits the stream in two and returns a CopiedContent that replays the second
 * copy, since the original stream has already been read. The header helpers format each line as
 * "-> name: value".
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.charset
import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import io.ktor.util.copyToBoth
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.close
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.nio.charset.Charset
import java.util.TreeSet

/**
 * Logs outgoing requests, redacting the configured headers.
 */
internal class HttpLoggingPlugin(
    internal val headersToRedact: TreeSet<String>
) {

    /**
     * Returns either null or the content that must be sent in place of the original body.
     */
    suspend fun logRequest(builder: HttpRequestBuilder): Any? {
        // The cast throws ClassCastException unless the body is already an OutgoingContent.
        val originalContent = builder.body as OutgoingContent
        val itemBuilder = LogBuffer()
        // Puts this request's buffer into its attributes under HttpLogAttributeKey.key.
        builder.attributes.put(HttpLogAttributeKey.key, itemBuilder)

        val requestLog = StringBuilder()
        // The first line is "--> " followed by the method, e.g. GET, and the URL rebuilt from
        // builder.url.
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
        // Request headers come first and content headers second, and each group is sorted on its
        // own, so a name present in both is logged twice. Redaction matches names by the TreeSet's
        // comparator, which is case-sensitive unless the set was built with another one.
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

        // The charset comes from the Content-Type parameter, and UTF-8 is used when there is no
        // type or no charset parameter.
        val charset =
            originalContent.contentType?.charset() ?: Charsets.UTF_8
        val blobBuilder = StringBuilder()
        val channel = ByteChannel()

        // The coroutine is launched before readBody, so on the Unconfined dispatcher the body
        // logger is already waiting on channel when readBody writes to it. Its completion handler,
        // built from itemBuilder and blobBuilder, runs whether it ends normally, fails or is
        // cancelled.
        GlobalScope.launch(Dispatchers.Unconfined) {
            logRequestBody(channel, charset, builder, blobBuilder, originalContent)
        }.invokeOnCompletion(itemBuilder.asFlushHandler(blobBuilder))

        return readBody(originalContent, channel)
    }

    suspend fun logRequestBody(
        channel: ByteChannel,
        charset: Charset,
        request: HttpRequestBuilder,
        log: StringBuilder,
        content: OutgoingContent,
    ) = RequestBodyLogger(channel, charset, request, log, content).logBody()

    /**
     * Copies the body into channel (for the log) and returns the content to send: the same
     * content when its bytes are at hand, else one that streams the copied bytes.
     */
    suspend fun readBody(content: OutgoingContent, channel: ByteChannel): OutgoingContent = when (content) {
        is OutgoingContent.ByteArrayContent -> {
            // The bytes are written in full, then the channel is closed so the log reader sees end
            // of input. The original content is returned because its byte array can be read again.
            channel.writeFully(content.bytes())
            channel.close()
            content
        }

        is OutgoingContent.ReadChannelContent -> {
            val sent = ByteChannel()
            // copyToBoth reads the original stream once and writes each chunk to both the log
            // channel and sent. Because the original stream is used up, the request must send the
            // CopiedContent, which reads from sent.
            content.readFrom().copyToBoth(channel, sent)
            CopiedContent(content, sent)
        }

        is OutgoingContent.WriteChannelContent -> {
            val sent = ByteChannel()
            // writer runs the content's write into a new channel, turning a write-style body into
            // a readable stream that is then split as above.
            GlobalScope.writer(Dispatchers.Unconfined) { ChannelContentWriter(content).write(this) }
                .channel
                .copyToBoth(channel, sent)
            CopiedContent(content, sent)
        }

        else -> {
            // Other content kinds carry no bytes to copy here; closing the channel lets the body
            // logger finish on empty input.
            channel.close()
            content
        }
    }

    /**
     * The original content's type, length, status and headers, with its bytes read from channel.
     */
    private class CopiedContent(
        private val original: OutgoingContent,
        private val channel: ByteReadChannel,
    ) : OutgoingContent.ReadChannelContent() {
        override val contentType get() = original.contentType
        override val contentLength get() = original.contentLength
        override val status get() = original.status
        override val headers get() = original.headers
        /**
         * Attribute reads and writes go to the original content, so both objects see the same
         * values.
         */
        override fun <T : Any> getProperty(key: AttributeKey<T>): T? = original.getProperty(key)
        override fun <T : Any> setProperty(key: AttributeKey<T>, value: T?) = original.setProperty(key, value)
        override fun readFrom(): ByteReadChannel = channel
    }

    companion object {

        internal val LoggerAttributeKey = AttributeKey<LogBuffer>("BraviriaLogger")

        /**
         * The plugin HttpClientSetup installs.
         */
        val defaultPlugin = HttpLoggingPluginFactory()
    }

}

/**
 * One header line of a logged request or response, e.g. "-> Content-Type: application/json".
 */
internal fun StringBuilder.appendHeader(key: String, value: String): StringBuilder =
    append("-> ").append(key).append(": ").append(value).append('\n')

/**
 * The headers sorted by name, each value list joined with "; ", the ones named in redact shown
 * as "***".
 */
internal fun StringBuilder.appendHeaders(
    headers: Set<Map.Entry<String, List<String>>>,
    redact: Set<String>,
): StringBuilder {
    // Names are sorted by case-sensitive string order, so Accept comes before X-Id, and values
    // ["a", "b"] become "-> Accept: a; b".
    headers.sortedBy { it.key }.forEach { (key, values) ->
        appendHeader(key, if (redact.contains(key)) "***" else values.joinToString("; "))
    }
    return this
}

/**
 * Same output as appendHeaders, under another name.
 */
internal fun StringBuilder.logHeaders(
    headers: Set<Map.Entry<String, List<String>>>,
    redact: Set<String>,
): StringBuilder = appendHeaders(headers, redact)
