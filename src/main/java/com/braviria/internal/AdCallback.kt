package com.braviria.internal

import com.braviria.ads.AptError

/**
 * Receives the events of a shown advert on the main thread.
 */
interface AdCallback {
    fun onAdShown(advert: Advert)

    fun onAdFinished(advert: Advert)

    fun onAdDisplayError(advert: Advert, error: AptError)

    fun onRetry() {}

    fun onSuccess() {}
}
