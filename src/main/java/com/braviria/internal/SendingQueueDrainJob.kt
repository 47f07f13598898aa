/*
 * Coroutine body that ignores its scope and has the given sender send its queued messages.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class SendingQueueDrainJob(
    private val queue: MessageSender
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        queue.sendQueuedMessages()
    }
}
