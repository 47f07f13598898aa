/*
 * Koin definition building a SessionManager from the scope's ApiConfig, EventTracker and lazy
 * SharedPreferences under aptSharedPrefsQualifier. The parameters are ignored.
 */
package com.braviria.internal

import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionManagerFactory : Function2<Scope, ParametersHolder, SessionManager> {
  override fun invoke(p1: Scope, p2: ParametersHolder): SessionManager =
    SessionManager(p1.get<ApiConfig>(), p1.get<EventTracker>(), p1.get<Lazy<SharedPreferences>>(qualifier = KoinModules.aptSharedPrefsQualifier))
}
