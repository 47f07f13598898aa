/*
 * Koin definition creating an OmidActivator; it ignores the scope and parameters, so each
 * invocation returns a fresh instance.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OmidActivatorFactory : (Scope, ParametersHolder) -> OmidActivator {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): OmidActivator {
        return OmidActivator()
    }
}
