/*
 * Downloads a URL into a local cache file using the loader's HTTP client, with the configured
 * timeout and attempt limit, and streams the response body straight into the file.
 */
package com.braviria.internal

import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsChannel
import io.ktor.util.cio.writeChannel
import io.ktor.utils.io.copyAndClose
import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref

internal class CacheFileDownloader(
    private val url: URL,
    private val file: File,
    private val fileCreated: Ref.BooleanRef,
    private val loader: FileDownloader,
    private val maxAttempts: Int,
    private val timeoutMillis: Long
) {
    suspend fun run() {
        Logger.NETWORK.log("Started loading file from: $url to $file")
        if (!file.exists()) {
            // The flag is set before creation, so the caller still sees it as true if
            // createNewFile fails and check throws.
            fileCreated.element = true
            check(file.createNewFile()) { "Could not create file: $file" }
        }
        // An existing directory at this path fails here rather than during the write.
        check(file.isFile) { "Cache is not a file: $file" }
        val response = loader.httpClient.get(url) {
            HttpRequestConfigurator(
                timeoutMillis = timeoutMillis,
                maxAttempts
            )(this)
        }
        val content = response.bodyAsChannel()
        content.copyAndClose(file.writeChannel())
        Logger.NETWORK.log("Completed loading file from: $url to $file")
    }
}
