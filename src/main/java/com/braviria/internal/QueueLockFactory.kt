package com.braviria.internal

import kotlinx.coroutines.sync.Mutex

/**
 * The lock that lets one queue pass run at a time, whether the sending thread or a queue job
 * started it. A Mutex, so a waiting pass suspends instead of blocking its thread.
 */
internal class QueueLockFactory(@Suppress("UNUSED_PARAMETER") sender: MessageSender) : () -> Mutex {
    override fun invoke(): Mutex = Mutex()
}
