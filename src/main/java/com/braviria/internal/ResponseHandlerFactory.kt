/*
 * Koin definition that builds a ResponseHandler, taking its PrefsHolder from the requesting scope.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResponseHandlerFactory : (Scope, ParametersHolder) -> ResponseHandler {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ResponseHandler =
        ResponseHandler(scope.get())
}
