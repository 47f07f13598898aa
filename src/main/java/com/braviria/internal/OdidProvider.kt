/*
 * Supplies the Huawei ODID as an advertising id; availability is checked once, lazily. fetchAdId
 * runs OdidFetcher on the API dispatcher only while cachedInfo, which OdidSuccessListener fills,
 * is still null.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class OdidProvider(
    val context: Context
) : AdIdProvider {

    private val huaweiAvailable: Boolean by lazy(HuaweiServicesChecker(this))

    @Volatile
    var cachedInfo: IdInfo? = null

    override suspend fun fetchAdId(): IdInfo? {
        return if (huaweiAvailable && cachedInfo == null) {
            withContext(MainThread.apiDispatcher.value, OdidFetcher(this))
        } else {
            cachedInfo
        }
    }

    override fun getId(): String? = cachedInfo?.id

    /**
     * With no id fetched yet, tracking counts as limited.
     */
    override fun isLimitAdTrackingEnabled(): Boolean = cachedInfo?.isLimitAdTracking ?: true

    override fun isAvailable(): Boolean = huaweiAvailable
}
