package com.braviria.internal

/**
 * The page's form of a native event of a type the caller supports; null otherwise.
 */
internal class EventHandler(private val caller: AdViewController) : (Event) -> JsonEvent? {
    override fun invoke(event: Event): JsonEvent? =
        if (event.source == EventSource.NATIVE && caller.supportedEventTypes.any { it.isInstance(event) }) {
            event.toJsonEvent()
        } else {
            null
        }
}
