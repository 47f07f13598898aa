/*
 * Reports the holder's ad as finished to the holder's listener each time it is invoked.
 */
package com.braviria.internal

internal class AdFinishNotifier(
    private val holder: AdEventNotifier
) : Function0<Unit> {

    override fun invoke() {
        with(holder) {
            listener.onAdFinished(ad)
        }
    }
}
