/*
 * Declares an id source with an availability check, getters for the id and the limit-tracking
 * flag, and a suspending fetch that may return null.
 */
package com.braviria.internal

internal interface AdIdProvider {

    fun isAvailable(): Boolean

    fun getId(): String?

    fun isLimitAdTrackingEnabled(): Boolean

    suspend fun fetchAdId(): IdInfo?

}
