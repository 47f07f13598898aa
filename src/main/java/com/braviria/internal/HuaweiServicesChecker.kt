/*
 * Checks whether Huawei Mobile Services can supply the ODID. It first checks that the HMS
 * OpenDevice class is on the classpath, and then that the availability API returns 0 for the
 * provider's context.
 */
package com.braviria.internal

import com.huawei.hms.api.HuaweiApiAvailability

internal class HuaweiServicesChecker(
    private val provider: OdidProvider
) : Function0<Boolean> {

    @Suppress("TooGenericExceptionCaught")
    override fun invoke(): Boolean { return try {
        try {
            // Probing the class by name first keeps the HMS calls from running when the library is
            // absent; a missing class returns false at once.
            Class.forName("com.huawei.hms.opendevice.OpenDevice")
        } catch (exception: ClassNotFoundException) {
            Logger.CORE.warn("Class com.huawei.hms.opendevice.OpenDevice not found!")
            return false
        }
        val apiAvailability = HuaweiApiAvailability.getInstance()
        apiAvailability.isHuaweiMobileServicesAvailable(provider.context) == 0
    } catch (e: Throwable) {
        Logger.CORE.warn("ODID is not available, cause: $e")
        false
    } }
}
