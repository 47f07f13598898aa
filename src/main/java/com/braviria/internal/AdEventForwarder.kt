package com.braviria.internal

/**
 * Wraps each native event in a TimeChangeEvent for the controller.
 */
internal class AdEventForwarder(private val caller: AdViewController) : (NativeSourceEvent) -> Unit {

    override fun invoke(event: NativeSourceEvent) {
        caller.onEvent(TimeChangeEvent(event))
    }
}
