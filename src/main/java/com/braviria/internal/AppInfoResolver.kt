/*
 * Resolves AppInfo from Koin. It uses the component's own scope when the component is a
 * KoinScopeComponent, and otherwise the root scope of the component's Koin instance.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class AppInfoResolver(
    private val component: KoinComponent
) : Function0<AppInfo> {

    override fun invoke(): AppInfo {
        return if (component is KoinScopeComponent) {
            component.scope.get(AppInfo::class)
        } else {
            component.getKoin()
                .scopeRegistry.rootScope.get(AppInfo::class)
        }
    }
}
