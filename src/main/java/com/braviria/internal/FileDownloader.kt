/*
 * Downloads a URL into a file on the API dispatcher, retrying up to maxAttempts times with the
 * same request and socket timeout on each attempt. Because expectSuccess is set, a non-success
 * HTTP status fails the attempt. If every attempt fails, any partly written file is deleted and
 * the last error is rethrown.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.timeout
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.File
import java.net.URL
import kotlinx.coroutines.withContext

internal class FileDownloader(val httpClient: HttpClient) {

    /**
     * @throws Exception containing cause of failure
     */
    suspend fun download(
        url: URL,
        file: File,
        maxAttempts: Int,
        timeoutMillis: Long,
    ) {
        // Set once writing to the file has started, so that a partial file is removed on failure
        var fileCreated = false

        try {
            withContext(MainThread.apiDispatcher.value) {
                var lastError: Exception? = null
                // If maxAttempts is zero or less, no request runs, lastError stays null and the
                // call returns normally without writing a file.
                for (attempt in 0 until maxAttempts) {
                    try {
                        httpClient.prepareGet(url.toString()) {
                            expectSuccess = true
                            timeout {
                                requestTimeoutMillis = timeoutMillis
                                socketTimeoutMillis = timeoutMillis
                            }
                        }.execute { response: HttpResponse ->
                            val channel = response.bodyAsChannel()
                            fileCreated = true
                            file.outputStream().use { channel.copyTo(it) }
                        }
                        // Success exits the whole withContext block and skips the remaining
                        // attempts.
                        return@withContext
                    } catch (e: Exception) {
                        lastError = e
                    }
                }

                if (lastError != null) {
                    throw lastError
                }
            }
        } catch (e: Exception) {
            // fileCreated stays set across attempts, so a partial file from an earlier attempt is
            // also deleted when a later attempt fails before it writes anything.
            if (fileCreated && file.exists()) {
                try {
                    file.delete()
                } catch (cleanError: Exception) {
                    Logger.CORE.log("Couldn't delete file", cleanError)
                }
            }

            throw e
        }
    }
}
