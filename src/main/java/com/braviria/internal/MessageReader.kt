/*
 * Loads one cached message by id. It reads the bytes of the file, Base64-decodes them, and parses
 * the text as JSON into a pending request wrapped in a Message. Every failure is logged and turned
 * into null. This includes a missing file, unreadable or empty data, and malformed JSON.
 */
package com.braviria.internal

import android.util.Base64
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class MessageReader(
    private val storage: MessageStorage,
    private val messageId: String
) {

    suspend fun read(): Message? {
        try {
            val file = File(storage.directory.value, messageId)
            if (!file.exists()) {
                throw FileNotFoundException("There is no message by id: $messageId in cache.")
            }
            val data = try {
                file.readBytes()
            } catch (exception: Exception) {
                Logger.CORE.error("Couldn't write file as bytes", exception)
                byteArrayOf()
            }
            // A failed read yields an empty array, so this check routes read errors into the same
            // null result.
            check(data.isNotEmpty()) { "There is no data from file: $file" }
            val content = String(Base64.decode(data, Base64.NO_WRAP))
            return if (content.isNotEmpty()) {
                Message(PendingRequest(JSONObject(content)))
            } else {
                // An empty message is removed from the cache before failing
                withContext(Dispatchers.IO) {
                    MessageDeleter(storage, messageId)()
                }
                // The exception is thrown only after the deletion, so the caller still receives
                // null through the outer catch.
                error("Content from file is empty: $file")
            }
        } catch (exception: Exception) {
            Logger.NETWORK.error("Couldn't read message from storage", exception)
            return null
        }
    }
}
