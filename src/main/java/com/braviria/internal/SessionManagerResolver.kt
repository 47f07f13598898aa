/*
 * Fetches the SessionManager from the component's own Koin scope when it has one. Otherwise it
 * fetches it from the root scope of the component's Koin instance.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class SessionManagerResolver(private val component: KoinComponent) : () -> SessionManager {

    override fun invoke(): SessionManager = if (component is KoinScopeComponent) {
        component.scope.get()
    } else {
        component.getKoin().scopeRegistry.rootScope.get()
    }
}
