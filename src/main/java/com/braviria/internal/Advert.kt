package com.braviria.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.braviria.ads.AptError
import com.braviria.internal.ads.ui.BraviriaActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * A loaded ad. Braviria.loadAd hands it to AdLoadCallback.onAdLoaded; [show] displays it.
 */
class Advert internal constructor(
    internal val service: Lazy<BraviriaService>,
    internal val sessionManager: Lazy<SessionManager>,
) {
    @Volatile
    internal var state: AdvertState = AdvertState.LOADING

    @Volatile
    internal var result: PrefetchResult? = null

    /** Set once the view notice has been sent. */
    internal val shownFlag = AtomicBoolean(false)

    /** Set once the display error has been handled. */
    internal val errorReported = AtomicBoolean(false)

    /**
     * Starts BraviriaActivity with the ad's fragment; [callback] receives the outcome. An advert
     * that is not loaded is reported through onAdDisplayError.
     */
    fun show(context: Context, callback: AdCallback) {
        val result = result
        if (result == null || state != AdvertState.READY) {
            val error = AptError("Advertising is not ready to be shown: $state", null)
            Logger.ADS.log(error.message, error)
            MainThread.runOnMainThread { callback.onAdDisplayError(this, error) }
            return
        }
        val bidParams = BidParams(result.bidId, result.omSdkEnabled)
        // AdsFragment looks the receiver up in Koin, so the latest advert's adapter replaces the
        // previous one.
        KoinApplicationHolder.koinApplication.koin
            .declare<ResultReceiver>(AdCallbackAdapter(this, callback), allowOverride = true)
        val extras = Bundle().apply {
            putString("fragment", bidParams.activityClass.name)
            putBundle("data", bidParams.params)
            putParcelable("activity_settings", bidParams.activitySettings)
        }
        val intent = Intent(context, BraviriaActivity::class.java).putExtra("extras", extras)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Deletes the ad's folder in the background.
     */
    internal fun cleanup() {
        val bidId = result?.bidId ?: return
        val service = service.value
        service.launch { DeleteCacheDirectoryAction(service.adCacheController, bidId)() }
    }

    /**
     * Tracks [event] as an analytics event naming the bid.
     */
    internal fun track(event: AdCacheEvent) {
        service.value.adCacheController.eventTracker
            .track(AnalyticsEvent(event.eventName, mapOf("idBid" to result?.bidId)))
    }
}
