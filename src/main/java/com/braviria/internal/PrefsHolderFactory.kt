/*
 * Koin definition that builds a PrefsHolder from the SharedPreferences registered under
 * aptSharedPrefsQualifier, passing the Lazy itself rather than its value.
 */
package com.braviria.internal

import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PrefsHolderFactory : Function2<Scope, ParametersHolder, PrefsHolder> {
  override fun invoke(p1: Scope, p2: ParametersHolder): PrefsHolder =
    PrefsHolder(p1.get<Lazy<SharedPreferences>>(qualifier = KoinModules.aptSharedPrefsQualifier))
}
