/*
 * Returns the network operator code split by an underscore after its third character. An empty
 * code, a null service or any exception gives an empty string.
 */
package com.braviria.internal

import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

internal class OperatorPlmnProvider(private val deviceInfo: DeviceInfo) : () -> String {
    override fun invoke(): String {
        return try {
            val context = deviceInfo.context
            val networkOperator = ContextCompat.getSystemService(context, TelephonyManager::class.java)?.networkOperator ?: ""
            // For example, "25001" becomes "250_01". A non-empty code shorter than three
            // characters makes substring throw, so it lands in the catch and returns an empty
            // string.
            if (networkOperator.isNotEmpty()) networkOperator.substring(startIndex = 0, endIndex = 3) + "_" + networkOperator.substring(startIndex = 3) else ""
        } catch (e: Exception) {
            Logger.CORE.error("Couldn't get operator plmn", e)
            ""
        }
    }
}
