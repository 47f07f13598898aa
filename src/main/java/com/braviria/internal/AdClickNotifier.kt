/*
 * Forwards a click on the holder's ad to the holder's listener each time it is invoked.
 */
package com.braviria.internal

internal class AdClickNotifier(
    private val holder: AdEventNotifier
) : Function0<Unit> {

    override fun invoke() {
        with(holder) {
            listener.onAdClicked(ad)
        }
    }
}
