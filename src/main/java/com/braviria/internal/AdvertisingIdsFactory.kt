/*
 * Koin factory that builds AdvertisingIds from whichever identifier providers the scope resolves,
 * keyed by AdvertisingIdType; unresolvable providers are skipped, so the map holds zero to six
 * entries.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AdvertisingIdsFactory : Function2<Scope, ParametersHolder, AdvertisingIds> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AdvertisingIds {

        val advertisingIds = mutableMapOf<AdvertisingIdType, AdIdProvider>()
        scope.getOrNull<GoogleAdIdProvider>()?.let { advertisingIds[AdvertisingIdType.GAID] = it }
        scope.getOrNull<OaidProvider>()?.let { advertisingIds[AdvertisingIdType.OAID] = it }
        scope.getOrNull<AfidProvider>()?.let { advertisingIds[AdvertisingIdType.AFID] = it }
        scope.getOrNull<AppSetIdHolder>()?.let { advertisingIds[AdvertisingIdType.ASID] = it }
        scope.getOrNull<OdidProvider>()?.let { advertisingIds[AdvertisingIdType.ODID] = it }
        // OpenUdidProvider fills the MRGS_DEVICE_ID slot.
        scope.getOrNull<OpenUdidProvider>()?.let { advertisingIds[AdvertisingIdType.MRGS_DEVICE_ID] = it }
        return AdvertisingIds(advertisingIds)
    }
}
