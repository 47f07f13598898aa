/*
 * Coroutine body that ignores its scope and calls sendQueuedMessages on the given sender.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class SendingQueueFlushJob(
    private val queue: MessageSender
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        queue.sendQueuedMessages()
    }
}
