/*
 * Reports whether the advertising ID settings can be read through the owner's context. It returns
 * true when both secure-setting reads complete, and logs a warning and returns false when a
 * setting is missing.
 */
package com.braviria.internal

import android.content.ContentResolver
import android.provider.Settings

internal class AdvertisingIdAvailabilityCheck(
    private val owner: AfidProvider
) : Function0<Boolean> {

    @Suppress("TooGenericExceptionCaught")
    override fun invoke(): Boolean = try {
        val contentResolver: ContentResolver = owner.context.contentResolver
        val id: String? = Settings.Secure.getString(contentResolver, "advertising_id")
        // getInt throws SettingNotFoundException when the value is absent or is not an integer,
        // which leads to the false branch; other exceptions are not caught here and reach the
        // caller.
        val isLimitAdTracking: Int = Settings.Secure.getInt(contentResolver, "limit_ad_tracking")
        true
    } catch (e: Settings.SettingNotFoundException) {
        Logger.CORE.warn("AFID is not available, cause: $e")
        false
    }
}
