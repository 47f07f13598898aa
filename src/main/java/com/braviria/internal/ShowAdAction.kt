package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Settles a stored ad by [action]. SKIP_SHOWING reports the bid as skipped and fires its loss
 * URLs.
 */
internal class ShowAdAction(
    private val cache: AdCacheController,
    private val bidId: String,
    private val serverPayload: JSONObject?,
    private val lossUrls: List<LossUrl>,
    private val action: ShowingAction
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (action) {
            ShowingAction.SKIP_SHOWING -> {
                Logger.ADS.log("Advertising $bidId was not shown, reporting it skipped")
                cache.sendAdNotice("skip", AdNoticeBuilder(bidId, serverPayload))
                lossUrls.forEach { cache.notifyLossUrl(it, LossEvent.SKIPPED) }
            }
        }
    }
}
