package com.braviria.internal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri

/**
 * Acts on the page's commands for the owner: close, open a URL, set the orientation, report a
 * click; a critical error ends the ad.
 */
internal class AdStateMapper(private val owner: AdsFragment) : (Event) -> Unit {

    override fun invoke(event: Event) {
        val viewModel = owner.viewModel
        when (event) {
            // A close with an error ends the ad as failed; a plain close tears the page down first.
            is CloseEvent -> viewModel.postState(
                event.error?.let { AdState.DestroyComplete(it) } ?: AdState.Dismissed
            )

            is OpenUrlEvent -> openUrl(event.url)
            is OrientationChangedEvent -> owner.activity?.requestedOrientation =
                when (event.orientation) {
                    Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    Orientation.AUTO -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }

            is ClickThroughEvent -> owner.tracker.track(
                AnalyticsEvent("click", mapOf("idBid" to viewModel.bidId))
            )

            is ErrorEvent -> viewModel.postState(AdState.DestroyComplete(event.error))
            else -> Unit
        }
    }

    private fun openUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            owner.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.ADS.e("Couldn't open url: $url", e)
        }
    }
}
