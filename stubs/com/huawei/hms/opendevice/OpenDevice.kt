// Stand-in for Huawei Mobile Services (com.huawei.hms / com.huawei.hmf), which no registry serves: a plain stand-in of
// the device service that keeps its identifiers in the app's own preferences.
package com.huawei.hms.opendevice

import android.content.Context
import com.huawei.hmf.tasks.Task
import com.huawei.hms.api.HuaweiApiAvailability
import java.util.UUID

class OdidResult(val id: String)

class OpenDeviceClient internal constructor(private val context: Context) {
    /** The app's ODID: made once per app and kept. */
    val odid: Task<OdidResult>
        get() = Task.run {
            check(HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0) {
                "HMS core is not installed"
            }
            val prefs = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE)
            // One id per app, also when several callers ask at once.
            OdidResult(synchronized(OpenDevice) {
                prefs.getString("odid", null) ?: UUID.randomUUID().toString().also {
                    prefs.edit().putString("odid", it).commit()
                }
            })
        }
}

object OpenDevice {
    @JvmStatic
    fun getOpenDeviceClient(context: Context): OpenDeviceClient = OpenDeviceClient(context.applicationContext ?: context)
}
