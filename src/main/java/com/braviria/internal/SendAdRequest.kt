/*
 * Builds an "ad" action request from an optional AdRequest and an ad source. It sends the request
 * through the controller's sending queue and returns the parsed reply as an AdResponse.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.utils.getAuctionId
import com.braviria.internal.utils.getInstanceName
import com.braviria.internal.utils.getMediationNetwork

internal class SendAdRequest(
  private val request: AdRequest?,
  private val adType: AdSource,
  private val manager: AdCacheController
) {
  suspend fun send(): AdResponse {
    // With no request, the network falls back to AdSystem.APP, and the unit id, instance name and
    // auction id are null.
    val adBuilder = AdBuilder(
      request?.getMediationNetwork() ?: AdSystem.APP,
      adType,
      request?.adUnitId,
      request?.getInstanceName(),
      request?.getAuctionId()
    )
    val actionBuilder = ActionRequestBuilder(adBuilder, "ad")
    val messageBuilder = PendingRequest()
    actionBuilder.invoke(messageBuilder)
    // Uses sendMessage rather than enqueueMessage, so this suspends until the reply arrives; the
    // reply is cast to ServerResponse before parsing.
    return JsonResponseFetcher.fetchJson(manager.sendingQueue.sendMessage(
      Message(messageBuilder),
      EmptyRequestConfigurer
    ) as ServerResponse)
  }
}
