package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Consent values are read from the app's default preferences (commonSharedPrefs).
 */
internal object ConsentManagerFactory : (Scope, ParametersHolder) -> ConsentManager {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConsentManager =
        ConsentManager(scope.get(KoinModules.commonSharedPrefsQualifier))
}
