package com.braviria.ads

import com.braviria.internal.Advert

/**
 * Receives the outcome of Braviria.loadAd on the main thread.
 */
interface AdLoadCallback {
    fun onAdLoaded(advert: Advert)

    fun onAdFailedLoad(error: AptError)
}
