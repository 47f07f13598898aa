package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinSessionStateProvider(
    private val component: KoinComponent
) : Function0<SessionState> {

    override fun invoke(): SessionState {
        // A scoped component resolves from its own scope; any other component falls back to Koin's
        // root scope.
        return if (component is KoinScopeComponent) {
            component.scope.get(SessionState::class)
        } else {
            component.getKoin()
                .scopeRegistry.rootScope.get(SessionState::class)
        }
    }
}
