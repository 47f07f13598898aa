/*
 * Looks up BraviriaService from Koin. It prefers the component's own scope when the component is a
 * KoinScopeComponent and otherwise falls back to the root scope, and a new lookup runs on every
 * call.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinServiceProvider(
    private val component: KoinComponent
) : Function0<BraviriaService> {

    override fun invoke(): BraviriaService {
        return if (component is KoinScopeComponent) {
            component.scope.get(BraviriaService::class)
        } else {
            component.getKoin()
                .scopeRegistry.rootScope.get(BraviriaService::class)
        }
    }
}
