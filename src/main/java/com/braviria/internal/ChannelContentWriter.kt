/*
 * Pipes a write-channel body into a writer scope's channel through the content's own writeTo.
 */
package com.braviria.internal

import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.WriterScope

internal class ChannelContentWriter(private val content: OutgoingContent.WriteChannelContent) {
    suspend fun write(scope: WriterScope) {
        content.writeTo(scope.channel)
    }
}
