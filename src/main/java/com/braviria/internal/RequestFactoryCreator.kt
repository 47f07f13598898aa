/*
 * Koin factory that builds RequestFactory from one dependency resolved in the given scope. The
 * parameters holder is ignored, and the companion exposes one shared instance.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RequestFactoryCreator : Function2<Scope, ParametersHolder, RequestFactory> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): RequestFactory {
        // The type passed to scope.get is inferred from RequestFactory's constructor parameter.
        return RequestFactory(scope.get())
    }

    companion object {
        val instance = RequestFactoryCreator()
    }
}
