// Stand-in for Huawei Mobile Services (com.huawei.hms / com.huawei.hmf), which no registry serves: a plain stand-in of
// the device service that keeps its identifiers in the app's own preferences.
package com.huawei.hms.api

import android.content.Context

class HuaweiApiAvailability private constructor() {
    /** 0 (success) while the stand-in device service is installed, 1 (service missing) otherwise. */
    fun isHuaweiMobileServicesAvailable(context: Context): Int {
        context.applicationContext
        return if (servicesInstalled) 0 else 1
    }

    companion object {
        /** Whether the device has the service; a stand-in device has it. */
        @Volatile
        @JvmStatic
        var servicesInstalled = true

        private val instance = HuaweiApiAvailability()

        @JvmStatic
        fun getInstance(): HuaweiApiAvailability = instance
    }
}
