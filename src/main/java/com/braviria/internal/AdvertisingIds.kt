package com.braviria.internal

/**
 * The device's advertising and device ids, one provider per id type; a type without a provider
 * is unavailable.
 */
internal class AdvertisingIds(val providers: Map<AdvertisingIdType, AdIdProvider>) {

    fun isAvailable(type: AdvertisingIdType): Boolean = providers[type]?.isAvailable() ?: false

    /**
     * The id fetched last, without a new request.
     */
    fun getId(type: AdvertisingIdType): String? = providers[type]?.getId()

    /**
     * Fetches the id (or returns the one fetched before); null when it is not available.
     */
    suspend fun fetchId(type: AdvertisingIdType): IdInfo? = providers[type]?.fetchAdId()
}
