/*
 * Builds the AdCacheController from the Koin scope; the preferences arrive as a Lazy under the
 * SDK's preferences qualifier, and every other argument is resolved by type.
 */
package com.braviria.internal

import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AdCacheControllerFactory : Function2<Scope, ParametersHolder, AdCacheController> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = AdCacheController(
        scope.get(),
        scope.get<Lazy<SharedPreferences>>(qualifier = KoinModules.aptSharedPrefsQualifier),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
