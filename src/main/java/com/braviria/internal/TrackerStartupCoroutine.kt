package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

/**
 * Starts the sending queue's thread, then reports each message the queue drops as an analytics
 * event (when the config enables it). The collection lasts as long as the tracker's scope.
 */
internal class TrackerStartupCoroutine(private val tracker: EventTracker) {

    suspend fun run(scope: CoroutineScope) {
        tracker.sendingQueue.start()
        tracker.sendingQueue.errorFlow.collect(NetworkErrorCollector(tracker))
    }
}
