package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Resolves the sending queue, the scope in which queued messages are stored.
 */
internal class MessageSenderResolver(private val component: KoinComponent) : () -> MessageSender {

    override fun invoke(): MessageSender = if (component is KoinScopeComponent) {
        component.scope.get()
    } else {
        component.getKoin().scopeRegistry.rootScope.get()
    }
}
