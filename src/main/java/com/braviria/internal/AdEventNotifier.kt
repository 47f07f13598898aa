package com.braviria.internal

import com.braviria.ads.AptError

/**
 * Receives the clicks, finishes and playback failures of an ad.
 */
internal interface AdEventListener {
    fun onAdClicked(ad: Advert)

    fun onAdFinished(ad: Advert)

    fun onAdFailedPlay(ad: Advert, error: AptError)
}

/**
 * An ad with the listener its events go to.
 */
internal class AdEventNotifier(val listener: AdEventListener, val ad: Advert)
