/*
 * Runs the wrapped request block first, then writes the event's name, time and id into the post
 * params; params is added only when non-null and non-empty.
 */
package com.braviria.internal

internal class AnalyticsEventPopulator(
    private val block: PendingRequest.() -> Unit,
    private val event: AnalyticsEvent,
) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        block(request)
        request.postParams.put("name", event.name)
        request.postParams.put("tsMs", event.time)
        request.postParams.put("idEvent", event.id)
        if (event.params?.isNotEmpty() == true) {
            request.postParams.put("params", event.params)
        }
    }
}
