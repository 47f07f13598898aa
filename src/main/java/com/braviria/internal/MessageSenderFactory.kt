package com.braviria.internal

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The sending queue stores messages on the queue dispatcher's single thread, so they are stored
 * in the order they were enqueued.
 */
internal object MessageSenderFactory : (Scope, ParametersHolder) -> MessageSender {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MessageSender = MessageSender(
        deviceInfo = scope.get(),
        httpClient = scope.get(),
        enricher = scope.get(),
        requestFactory = scope.get(),
        responseFactory = scope.get(),
        storage = scope.get(),
        coroutineContext = SupervisorJob() + CoroutineName("SendingQueue") + MainThread.queueDispatcher.value,
    )
}
