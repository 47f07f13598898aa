/*
 * Reports a click on the holder's ad to the holder's listener.
 */
package com.braviria.internal

internal class AdClickedAction(private val adHolder: AdEventNotifier) : () -> Unit {

    override fun invoke() {
        adHolder.listener.onAdClicked(adHolder.ad)
    }
}
