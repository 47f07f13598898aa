/*
 * Resolves the SdkComponent through Koin, using the component's own scope when it is a
 * KoinScopeComponent and the root scope otherwise.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class SdkComponentProvider(private val component: KoinComponent) : () -> SdkComponent {
    override fun invoke(): SdkComponent = when {
        component is KoinScopeComponent -> component.scope.get()
        else -> component.getKoin().scopeRegistry.rootScope.get()
    }
}
