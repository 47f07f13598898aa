/*
 * Lazy initializer for the OmidActivator. It resolves from the component's own scope when the
 * component is a KoinScopeComponent, and otherwise from the Koin root scope.
 */
package com.braviria.internal

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

@OptIn(KoinInternalApi::class)
internal class OmidActivatorResolver(
    private val component: KoinComponent
) : () -> OmidActivator {
    override fun invoke(): OmidActivator {
        return if (component is KoinScopeComponent) {
            component.scope.get()
        } else {
            component.getKoin().scopeRegistry.rootScope.get()
        }
    }
}
