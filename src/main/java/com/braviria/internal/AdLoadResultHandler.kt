/*
 * Takes a prefetch outcome, records it on the advert as READY or ERROR, and reports it to the load
 * callback on the main thread.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AptError

internal class AdLoadResultHandler(
    private val callback: AdLoadCallback,
    private val advert: Advert
) : (PrefetchResult?, AptError?) -> Unit {
    override fun invoke(ad: PrefetchResult?, error: AptError?) {
        if (error != null) {
            try {
                advert.state = AdvertState.ERROR
                MainThread.runOnMainThread { callback.onAdFailedLoad(error) }
            } catch (e: Exception) {
                Logger.ADS.log("onAdFailedLoad, consumer thrown exception", e)
            }
        } else {
            // With no error the ad must be non-null, or !! throws before the state changes.
            advert.result = ad!!
            advert.state = AdvertState.READY
            try {
                MainThread.runOnMainThread { callback.onAdLoaded(advert) }
            } catch (e: Exception) {
                Logger.ADS.log("onAdLoaded, consumer thrown exception", e)
            }
        }
    }
}
