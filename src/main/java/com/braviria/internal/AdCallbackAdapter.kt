/*
 * Turns display callbacks for an advert into state changes, service notifications and consumer
 * callbacks on the main thread. Atomic flags limit the shown and error notifications to at most
 * one per advert, while the consumer callbacks are posted on every call. A dismissal after an
 * error only counts it.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.internal.ads.AdResultReceiver
import kotlinx.coroutines.launch

internal class AdCallbackAdapter(
    private val advert: Advert,
    callback: AdCallback
) : AdResultReceiver(callback) {

    override fun onShown() {
        // Only the first onShown notifies the service, and only when a result is set; repeated
        // calls still reach onAdShown.
        if (advert.shownFlag.compareAndSet(false, true)) {
            advert.result?.let { addInfo ->
                val service = advert.service.value
                service.launch { service.notifyAdViewJob(addInfo) }
            }
        }

        MainThread.runOnMainThread { onAdShown(advert) }
    }

    override fun onDismissed() {
        // After an error, dismissal only counts the error in the session under the session lock and
        // skips the finish callback.
        if (advert.state == AdvertState.ERROR) {
            advert.sessionManager.value.also { synchronized(it) { ++it.session.adsErrors } }
        }

        if (advert.state != AdvertState.ERROR) {
            advert.state = AdvertState.FINISHED
            advert.cleanup()
            MainThread.runOnMainThread { onAdFinished(advert) }
        }
    }

    override fun onError(error: AptError) {
        // Only the first error logs, marks ERROR, notifies the service, tracks CACHE_ERROR and
        // cleans up; onAdDisplayError runs on every call.
        if (advert.errorReported.compareAndSet(false, true)) {
            Logger.ADS.log("Couldn't show advertising: ${advert.result?.placement}", error)

            advert.state = AdvertState.ERROR

            advert.result?.let { addInfo ->
                val service = advert.service.value
                service.launch { service.notifyAdDisplayErrorJob(addInfo, error) }
            }

            advert.track(AdCacheEvent.CACHE_ERROR)
            advert.cleanup()
        }
        MainThread.runOnMainThread { onAdDisplayError(advert, error) }
    }
}
