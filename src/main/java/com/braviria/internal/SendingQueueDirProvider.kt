/*
 * Returns the SendingQueue folder inside the app-private braviria directory, creating it on each
 * call when missing.
 */
package com.braviria.internal

import android.content.Context
import java.io.File

internal class SendingQueueDirProvider(private val context: Context) : () -> File {
    override fun invoke(): File = File(context.getDir("braviria", Context.MODE_PRIVATE), "SendingQueue").also { file ->
        if (!file.exists()) {
            file.mkdirs()
        }
    }
}
