/*
 * Deletes the message file named by the id inside the storage directory. Any exception is logged
 * and reported as false.
 */
package com.braviria.internal

import java.io.File

internal class MessageDeleter(
    private val storage: MessageStorage,
    private val messageId: String
) {

    suspend operator fun invoke(): Boolean {
        val file = File(storage.directory.value, messageId)
        return try {
            file.delete()
        } catch (exception: Exception) {
            Logger.CORE.error("Couldn't delete file", exception)
            false
        }
    }
}
