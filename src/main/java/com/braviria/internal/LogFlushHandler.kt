/*
 * Appends one request's collected log text to a shared buffer and writes that buffer to the
 * network log once.
 */
package com.braviria.internal

internal class LogFlushHandler(
    private val logger: LogBuffer,
    private val builder: StringBuilder
) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored. Text appended after the first call stays in the buffer and is
     * never logged.
     */
    override fun invoke(t: Throwable?) {
        val buffer = builder.toString()
        logger.buffer.append(buffer.trim()).appendLine()

        // Only the first call writes the collected log
        if (logger.flushed.compareAndSet(false, true)) {
            val message = logger.buffer.trim().toString()
            // A buffer holding only whitespace is not logged.
            if (message.isNotEmpty()) {
                Logger.NETWORK.log(message)
            }
        }
    }
}
