// Stand-in for Huawei Mobile Services (com.huawei.hms / com.huawei.hmf), which no registry serves: a plain stand-in of
// the device service that keeps its identifiers in the app's own preferences.
package com.huawei.hms.ads.identifier

import android.content.Context
import com.huawei.hms.api.HuaweiApiAvailability
import java.io.IOException
import java.util.UUID

class AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        /** The device's OAID: made once and kept, as the device service does. */
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info {
            if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) != 0) {
                throw IOException("HMS core is not installed")
            }
            val prefs = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE)
            // One id per device, also when several callers ask at once.
            val id = synchronized(AdvertisingIdClient::class.java) {
                prefs.getString("oaid", null) ?: UUID.randomUUID().toString().also {
                    prefs.edit().putString("oaid", it).commit()
                }
            }
            return Info(id, prefs.getBoolean("limit_ad_tracking", false))
        }
    }
}
