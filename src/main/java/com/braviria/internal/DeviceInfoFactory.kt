/*
 * Builds DeviceInfo for Koin, resolving its Context, BraviriaParams and AdvertisingIds from the
 * scope by type.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceInfoFactory : (Scope, ParametersHolder) -> DeviceInfo {

    override fun invoke(scope: Scope, params: ParametersHolder): DeviceInfo {
        return DeviceInfo(
            scope.get(), scope.get(), scope.get()
        )
    }

}
