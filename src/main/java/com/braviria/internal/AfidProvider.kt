/*
 * Provides the AFID. Availability is checked once. fetchAdId fetches on the API dispatcher only
 * while the id is available and info is still null; otherwise it returns info as it stands.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

/**
 * Reads the AFID from the system settings (Settings.Secure "advertising_id").
 */
internal class AfidProvider(val context: Context) : AdIdProvider {

    private val available: Boolean by lazy(AdvertisingIdAvailabilityCheck(this))

    /**
     * Set by AdvertisingIdFetcher.
     */
    @Volatile
    var info: IdInfo? = null

    override fun isAvailable(): Boolean = available

    override fun getId(): String? = info?.id

    /**
     * Until an id is fetched, limit ad tracking is reported as enabled.
     */
    override fun isLimitAdTrackingEnabled(): Boolean = info?.isLimitAdTracking ?: true

    override suspend fun fetchAdId(): IdInfo? =
        if (isAvailable() && info == null) {
            withContext(MainThread.apiDispatcher.value, AdvertisingIdFetcher(this))
        } else {
            info
        }
}
