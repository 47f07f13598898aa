package com.braviria.internal

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Collects one call's log. The request part is logged (flushed) when its body has been read, the
 * response part by flush(); each part is logged as one entry.
 */
internal class LogBuffer {
    val buffer = StringBuilder()

    /**
     * Set once the request part has been logged.
     */
    val flushed = AtomicBoolean(false)

    /**
     * How much of buffer has been logged already; guarded by this.
     */
    private var loggedLength = 0

    /**
     * The completion handler of the request-body logging: adds the body text and logs the request
     * part (LogFlushHandler).
     */
    fun asFlushHandler(sb: StringBuilder): (Throwable?) -> Unit {
        val handler = LogFlushHandler(this, sb)
        return { cause ->
            synchronized(this) {
                handler(cause)
                loggedLength = buffer.length
            }
        }
    }

    /**
     * Logs what was added since the request part was logged (the response), or the whole buffer
     * when the request part was never logged.
     */
    fun flush() {
        synchronized(this) {
            val text = if (flushed.compareAndSet(false, true)) buffer.toString() else buffer.substring(loggedLength)
            loggedLength = buffer.length
            val message = text.trim()
            if (message.isNotEmpty()) {
                Logger.NETWORK.log(message)
            }
        }
    }
}
