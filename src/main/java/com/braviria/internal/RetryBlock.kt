package com.braviria.internal

/**
 * Records a failed attempt: the new count, and now as the time the next try waits from.
 */
internal class RetryBlock(private val failedAttempts: Int) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        request.failedAttempts = failedAttempts
        request.lastSendTime = System.currentTimeMillis()
    }
}
