/*
 * Resolves a BraviriaService through Koin, from the component's own scope when it is a
 * KoinScopeComponent and from the root scope otherwise.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class ComponentServiceProvider(private val component: KoinComponent) : () -> BraviriaService {
    override fun invoke(): BraviriaService = when {
        component is KoinScopeComponent -> component.scope.get()
        else -> component.getKoin().scopeRegistry.rootScope.get()
    }
}
