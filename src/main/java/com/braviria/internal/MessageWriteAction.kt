/*
 * Writes one message to a new file in the storage directory, naming it by the current millisecond
 * time and returning that name, or null on failure.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class MessageWriteAction(
    val scope: CoroutineScope,
    val store: MessageStorage,
    val message: Message,
) {
    fun write(): String? {
        try {
            // Serializes writers that share this scope object.
            synchronized(scope) {
                var now = System.currentTimeMillis().toString()
                var output = File(store.directory.value, now)
                // A taken name gets "1" appended, e.g. 1700000000000 becomes 17000000000001.
                while (output.exists()) {
                    now += "1"
                    output = File(store.directory.value, now)
                }
                output.createNewFile()
                return if (MessageStorage.writeToFile(output, message)) now else null
            }
        } catch (e: Exception) {
            Logger.NETWORK.error("Couldn't store message", e)
            return null
        }
    }
}
