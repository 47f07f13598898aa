/*
 * Stamps each pending request with a fresh random UUID string under idRequest, replacing any
 * earlier one.
 */
package com.braviria.internal

import java.util.UUID

internal object RequestIdModifier : (PendingRequest) -> Unit {

    override fun invoke(request: PendingRequest) {
        request.postParams["idRequest"] = UUID.randomUUID().toString()
    }
}
