/*
 * Supplies an advertising id read from shared preferences and caches the last fetched IdInfo for
 * the synchronous getters. If the OpenUdidAvailability check fails, fetchAdId returns the existing
 * cache instead of reading. Until a fetch succeeds, getId returns null and limit ad tracking reads
 * as enabled.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.withContext

internal class OpenUdidProvider(private val context: Context) : AdIdProvider {
    private val prefsLazy: Lazy<SharedPreferences> =
        lazy {
            context.getSharedPreferences(
                "open_udid_cache", Context.MODE_PRIVATE
            )
        }

    /**
     * This is evaluated once, so availability is fixed for the life of the provider.
     */
    private val availableLazy: Lazy<Boolean> = lazy(OpenUdidAvailability)

    override fun isAvailable(): Boolean =
        availableLazy.value

    @Volatile
    private var cachedInfo: IdInfo? = null

    override suspend fun fetchAdId(): IdInfo? {
        if (!availableLazy.value) {
            return cachedInfo
        }

        return withContext(MainThread.apiDispatcher.value) {
            // Reads the id cached in the shared preferences
            val prefs = prefsLazy.value
            val id = prefs.getString("id", null)
            // A missing limitAdTracking flag defaults to true; id is empty if never stored.
            IdInfo(id.orEmpty(), prefs.getBoolean("limitAdTracking", true)).also { cachedInfo = it }
        }
    }

    override fun getId(): String? =
        cachedInfo?.id

    override fun isLimitAdTrackingEnabled(): Boolean =
        cachedInfo?.isLimitAdTracking ?: true
}
