package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Consent values are read from the app's default preferences (commonSharedPrefs).
 */
internal object EventSenderFactory : (Scope, ParametersHolder) -> EventSender {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EventSender =
        EventSender(scope.get(KoinModules.commonSharedPrefsQualifier))
}
