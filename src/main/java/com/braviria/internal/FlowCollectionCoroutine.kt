/*
 * Collects the view model's events for the controller, first into an event handler, then into a
 * statuses publisher.
 */
package com.braviria.internal

internal suspend fun AdViewModel.runFlowCollection(caller: AdViewController) {
    val eventHandler = EventHandler(caller)
    events.collect(EventHandlerCollector(eventHandler, caller))
    // This step is reached only after the first collect returns, which requires the events flow to
    // complete.
    val statusesPublisher = StatusesPublisher(caller)
    events.collect(StatusesCollector(statusesPublisher))
}
