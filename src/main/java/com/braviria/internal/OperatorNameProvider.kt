/*
 * Returns the network operator name from the TelephonyManager, or an empty string when the service
 * is null.
 */
package com.braviria.internal

import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

internal class OperatorNameProvider(private val deviceInfo: DeviceInfo) : () -> String {
    override fun invoke(): String {
        return try {
            val context = deviceInfo.context
            ContextCompat.getSystemService(context, TelephonyManager::class.java)?.networkOperatorName ?: ""
        } catch (e: Exception) {
            Logger.CORE.error("Couldn't get operator name", e)
            ""
        }
    }
}
