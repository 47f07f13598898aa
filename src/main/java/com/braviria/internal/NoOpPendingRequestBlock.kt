/*
 * Pending-request callback that ignores its argument and does nothing.
 */
package com.braviria.internal

internal object NoOpPendingRequestBlock : Function1<PendingRequest, Unit> {

    override fun invoke(pendingRequest: PendingRequest) = Unit
}
