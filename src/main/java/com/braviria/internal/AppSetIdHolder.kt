/*
 * Provides the ASID. It counts as available when the App Set class is on the classpath, and
 * fetchAdId runs AppSetIdFetcher on the API dispatcher until idInfo is set.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

/**
 * Reads the ASID through Google Play services (App Set).
 */
internal class AppSetIdHolder(val context: Context) : AdIdProvider {

    private val appSetAvailable: Boolean by lazy {
        try {
            // Loading the class by name only tests that it is present; a missing class makes the
            // result false, and lazy runs the check once.
            Class.forName("com.google.android.gms.appset.AppSet")
            true
        } catch (e: ClassNotFoundException) {
            Logger.CORE.warn("Class com.google.android.gms.appset.AppSet not found!")
            false
        }
    }

    /**
     * Set by AppSetIdCallback.
     */
    @Volatile
    var idInfo: IdInfo? = null

    override fun isAvailable(): Boolean = appSetAvailable

    override fun getId(): String? = idInfo?.id

    override fun isLimitAdTrackingEnabled(): Boolean = idInfo?.isLimitAdTracking ?: true

    override suspend fun fetchAdId(): IdInfo? =
        if (isAvailable() && idInfo == null) {
            withContext(MainThread.apiDispatcher.value, AppSetIdFetcher(this))
        } else {
            idInfo
        }
}
