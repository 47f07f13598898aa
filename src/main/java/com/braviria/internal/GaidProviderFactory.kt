/*
 * Koin definition for the ad-id provider, built from the Context found in the scope.
 */
package com.braviria.internal

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GaidProviderFactory : (Scope, ParametersHolder) -> GoogleAdIdProvider? {

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): GoogleAdIdProvider? {
        // Any Throwable during construction is logged and yields null, so injection receives null
        // instead of failing.
        return try {
            GoogleAdIdProvider(scope.get<Context>())
        } catch (e: Throwable) {
            Logger.CORE.log("Couldn't create gaid provider", e)
            null
        }
    }
}
