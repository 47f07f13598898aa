/*
 * Supplies the OAID advertising id through Huawei Mobile Services, provided the HMS identifier
 * class loads and the services report available; that check runs once, lazily. After a successful
 * fetchAdId the id is cached and returned by later calls, and getId and isLimitAdTrackingEnabled
 * only read that cache.
 */
package com.braviria.internal

import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.huawei.hms.api.HuaweiApiAvailability
import kotlinx.coroutines.withContext

internal class OaidProvider(private val context: Context) : AdIdProvider {

    /**
     * Catching Throwable means errors, not only exceptions, also yield false.
     */
    private val hmsAvailable: Boolean by lazy {
        try {
            try {
                Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient")
            } catch (e: ClassNotFoundException) {
                Logger.CORE.warn("Class com.huawei.hms.ads.identifier.AdvertisingIdClient not found!")
                return@lazy false
            }

            // 0 means Huawei Mobile Services are available
            HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0
        } catch (e: Throwable) {
            Logger.CORE.warn("OAID is not available, cause: $e")
            false
        }
    }

    @Volatile
    private var cachedInfo: IdInfo? = null

    override fun isAvailable() = hmsAvailable

    override fun getId() = cachedInfo?.id

    override fun isLimitAdTrackingEnabled() = cachedInfo?.isLimitAdTracking ?: true

    override suspend fun fetchAdId(): IdInfo? {
        // A failed fetch leaves cachedInfo null, so a later call tries again; a null id is stored
        // as an empty string.
        return if (isAvailable() && cachedInfo == null) {
            withContext(MainThread.apiDispatcher.value) {
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    cachedInfo = IdInfo(
                        adInfo.id ?: "",
                        adInfo.isLimitAdTrackingEnabled
                    )
                    cachedInfo
                } catch (e: Exception) {
                    Logger.CORE.error("Couldn't request OAID", e)
                    null
                }
            }
        } else {
            cachedInfo
        }
    }
}
