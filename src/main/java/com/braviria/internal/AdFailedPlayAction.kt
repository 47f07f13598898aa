/*
 * Tells the holder's listener that the holder's ad failed to play, passing along the error given
 * at construction.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class AdFailedPlayAction(private val adHolder: AdEventNotifier, private val error: AptError) : () -> Unit {

    override fun invoke() {
        adHolder.listener.onAdFailedPlay(adHolder.ad, error)
    }
}
