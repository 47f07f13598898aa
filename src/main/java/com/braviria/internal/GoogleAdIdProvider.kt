package com.braviria.internal

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GoogleApiAvailabilityLight
import kotlinx.coroutines.withContext

/**
 * Reads the GAID through Google Play services. The first successful result is kept for the
 * object's lifetime.
 */
internal class GoogleAdIdProvider(private val context: Context) : AdIdProvider {

    /**
     * Computed once. The class probe runs before any Play services type is touched.
     */
    private val gmsAvailable: Boolean by lazy {
        try {
            try {
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            } catch (e: ClassNotFoundException) {
                Logger.CORE.warn("Class com.google.android.gms.ads.identifier.AdvertisingIdClient not found!")
                return@lazy false
            }

            // 0 means Google Play services are available
            GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == 0
        } catch (e: Throwable) {
            Logger.CORE.warn("GAID is not available, cause: $e")
            false
        }
    }

    @Volatile
    private var cachedInfo: IdInfo? = null

    override fun isAvailable() = gmsAvailable

    override fun getId() = cachedInfo?.id

    /**
     * With no fetched info, limit-ad-tracking is reported as enabled.
     */
    override fun isLimitAdTrackingEnabled() = cachedInfo?.isLimitAdTracking ?: true

    override suspend fun fetchAdId(): IdInfo? {
        // After a failure the cache stays empty, so the next call retries.
        return if (isAvailable() && cachedInfo == null) {
            withContext(MainThread.apiDispatcher.value) {
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    cachedInfo = IdInfo(adInfo.id.orEmpty(), adInfo.isLimitAdTrackingEnabled)
                    cachedInfo
                } catch (e: Exception) {
                    Logger.CORE.error("Couldn't request GAID", e)
                    null
                }
            }
        } else {
            cachedInfo
        }
    }
}
