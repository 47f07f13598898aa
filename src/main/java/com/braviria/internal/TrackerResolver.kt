/*
 * Looks up the EventTracker in the component's own Koin scope when it has one, otherwise in the
 * Koin root scope.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class TrackerResolver(private val component: KoinComponent) : () -> EventTracker {

    override fun invoke(): EventTracker = if (component is KoinScopeComponent) {
        component.scope.get()
    } else {
        component.getKoin().scopeRegistry.rootScope.get()
    }
}
