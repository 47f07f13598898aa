package com.braviria.internal

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * App lifecycle events for the SDK. Events posted before the SDK collects them are kept until
 * then, in order; each event is delivered once.
 */
internal object EventBus {

    private val channel = Channel<AppLifecycleEvent>(Channel.UNLIMITED)

    val events: Flow<AppLifecycleEvent> = channel.receiveAsFlow()

    fun post(event: AppLifecycleEvent) {
        channel.trySend(event)
    }
}
