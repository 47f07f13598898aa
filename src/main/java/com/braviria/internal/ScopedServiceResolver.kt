/*
 * Resolves an AdWebViewClient from the component's own scope when it has one, and otherwise from
 * the Koin root scope. The optional parameter definition is passed either way, and null means no
 * parameters.
 */
package com.braviria.internal

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition

@OptIn(KoinInternalApi::class)
internal class ScopedServiceResolver(
    private val component: KoinComponent,
    private val builder: ParametersDefinition?,
) : () -> AdWebViewClient {
    override fun invoke(): AdWebViewClient {
        return if (component is KoinScopeComponent) {
            component.scope.get(parameters = builder)
        } else {
            component.getKoin().scopeRegistry.rootScope.get(parameters = builder)
        }
    }
}
