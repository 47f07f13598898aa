/*
 * Wraps each video position event in a TimeChangeEvent and hands it to the controller's onEvent.
 */
package com.braviria.internal

internal class AdEventForwarder(private val caller: AdViewController) : (VideoPositionEvent) -> Unit {

    override fun invoke(event: VideoPositionEvent) {
        caller.onEvent(TimeChangeEvent(event))
    }
}
