/*
 * Tells the holder's listener that the holder's ad has finished.
 */
package com.braviria.internal

internal class AdFinishedAction(private val adHolder: AdEventNotifier) : () -> Unit {

    override fun invoke() {
        adHolder.listener.onAdFinished(adHolder.ad)
    }
}
