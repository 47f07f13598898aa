/*
 * Reads the advertising ID and the limit-tracking flag from secure settings, caches them on the
 * owner as an IdInfo and returns that cached value. It returns null when any exception occurs.
 */
package com.braviria.internal

import android.provider.Settings
import kotlinx.coroutines.CoroutineScope

internal class AdvertisingIdFetcher(
    private val owner: AfidProvider
) : suspend (CoroutineScope) -> IdInfo? {

    override suspend operator fun invoke(scope: CoroutineScope): IdInfo? = try {
        val contentResolver = owner.context.contentResolver
        // A missing ID becomes an empty string rather than null.
        val id = Settings.Secure.getString(contentResolver, "advertising_id").orEmpty()
        // Only a stored value of 1 counts as limited tracking; for example, 0 or 2 give false.
        val isLimitAdTracking = Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 1
        owner.info = IdInfo(id, isLimitAdTracking)
        // The result is read back from the owner field rather than returned from a local variable.
        owner.info
    } catch (e: Exception) {
        Logger.CORE.log("Couldn't request AFID", e)
        null
    }
}
