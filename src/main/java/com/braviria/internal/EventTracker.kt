/*
 * Turns an analytics event into a queued message. The event is populated through a chain of
 * builders, the "event" action request is written into a fresh PendingRequest, and the resulting
 * Message is enqueued in the sender's own coroutine scope.
 */
package com.braviria.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class EventTracker(
    val config: ApiConfig,
    val sendingQueue: MessageSender
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() +
            CoroutineName("EventTracker") +
            MainThread.queueDispatcher.value

    fun track(event: AnalyticsEvent) {
        Logger.EVENT.log("Tracking event with name: " + event.name + ", params: " + event.params)
        val configBuilder = EventConfigBuilder(this)
        val eventBuilder = AnalyticsEventPopulator(configBuilder, event)
        val actionBuilder = ActionRequestBuilder(eventBuilder, "event")
        val messageBuilder = PendingRequest()
        actionBuilder(messageBuilder)
        val message = Message(messageBuilder)
        // track returns before the message is enqueued.
        sendingQueue.launch { sendingQueue.enqueueMessage(message) }
    }
}
