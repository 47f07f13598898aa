/*
 * Builds AppInfo from the scope's Context and the Lazy preferences registered under the SDK's
 * preferences qualifier.
 */
package com.braviria.internal

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppInfoFactory : (Scope, ParametersHolder) -> AppInfo {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AppInfo = AppInfo(
        context = scope.get<Context>(),
        prefs = scope.get(KoinModules.aptSharedPrefsQualifier)
    )
}
