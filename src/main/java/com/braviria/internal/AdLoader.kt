package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The body of Braviria.loadAd: waits for the startup jobs, caches the ad and reports the result
 * to the callback on the main thread.
 */
internal class AdLoader(private val sdk: BraviriaSdk) : (AdRequest, AdLoadCallback) -> Unit {

    override fun invoke(request: AdRequest, callback: AdLoadCallback) {
        if (!sdk.isInitialized()) {
            val error = AptError("Braviria SDK is not initialized", null)
            Logger.ADS.log("Couldn't load advertising", error)
            MainThread.runOnMainThread(AdLoadFailureNotifier(callback, error))
            return
        }
        val advert = Advert(lazy(KoinServiceProvider(sdk)), lazy(SessionManagerResolver(sdk)))
        val handler = AdLoadResultHandler(callback, advert)
        val service = advert.service.value
        service.launch {
            try {
                val controller = service.adCacheController
                // Leftover ads are handled and the prefetch folder is filled before a new ad is
                // cached.
                controller.adsJob.join()
                controller.prefetchJob.join()
                val result = coroutineScope {
                    PrefetchAdCache(request, AdSource.INTERSTITIAL, controller).run(this)
                }
                handler(result, null)
            } catch (e: Exception) {
                Logger.ADS.log("Couldn't load advertising", e)
                handler(null, e as? AptError ?: AptError(e.message ?: e.toString(), e))
            }
        }
    }
}
