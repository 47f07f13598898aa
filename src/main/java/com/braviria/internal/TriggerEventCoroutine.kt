/*
 * Sends an analytics event to the repository's tracker on the API dispatcher. Any failure,
 * including a repository that is not an AdsSourceProvider, is logged and dispatched as a GENERAL
 * ErrorEvent.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

internal suspend fun AdViewModel.triggerEvent(event: AnalyticsEvent) = try {
    val source = useCase.repository as AdsSourceProvider
    withContext(MainThread.apiDispatcher.value) {
        triggerOnSource(source, event)
    }
} catch (e: Exception) {
    val message = "Couldn't triggerEvent: $event"
    val exception = TriggerEventException(message, e)
    Logger.ADS.log(message, exception)
    dispatch(ErrorEvent(exception, ErrorCategory.GENERAL))
}
