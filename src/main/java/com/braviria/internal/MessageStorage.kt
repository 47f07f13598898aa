package com.braviria.internal

import android.content.Context
import android.util.Base64
import java.io.File
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The sending queue on disk: one file per message in the SendingQueue folder, named after the
 * millisecond it was added, holding Base64 (NO_WRAP) of the message's JSON.
 */
internal class MessageStorage(context: Context) {

    val directory: Lazy<File> = lazy(SendingQueueDirProvider(context))

    /**
     * Shared by every MessageWriteAction of this storage, which locks on it while picking a free
     * file name.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("MessageStorage"))

    /**
     * Returns the new file's name, or null when the message could not be stored.
     */
    fun add(message: Message): String? = MessageWriteAction(scope, this, message).write()

    suspend fun read(name: String): Message? = MessageReader(this, name).read()

    /**
     * Rewrites an existing file in place, e.g. with a raised failedAttempts.
     */
    fun write(name: String, message: Message): Boolean = writeToFile(File(directory.value, name), message)

    suspend fun delete(name: String): Boolean = MessageDeleter(this, name)()

    /**
     * Names in the order the messages were added. The names are millisecond timestamps, with "1"
     * appended on a clash within one millisecond, so text order is time order ("1000" < "10001" <
     * "1001").
     */
    fun fileNames(): List<String> = directory.value.list()?.sorted() ?: emptyList()

    companion object {
        /**
         * Writes Base64 (NO_WRAP) of the message's JSON text; false, after logging, on failure.
         */
        fun writeToFile(file: File, message: Message): Boolean = try {
            val json = message.toJson().toString()
            file.writeBytes(Base64.encode(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
            true
        } catch (e: Exception) {
            Logger.NETWORK.error("Couldn't write message to file: $file", e)
            false
        }
    }
}
