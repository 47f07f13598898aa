/*
 * Koin definition that builds an EventTracker from two scope lookups, resolved by its
 * constructor's parameter types; the parameters are unused.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EventTrackerFactory : (Scope, ParametersHolder) -> EventTracker {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EventTracker =
        EventTracker(scope.get(), scope.get())
}
