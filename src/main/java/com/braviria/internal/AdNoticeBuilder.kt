package com.braviria.internal

import org.json.JSONObject

/**
 * Fills the params of an ad notice (view, display error, skip): the bid, the server payload of
 * its ad response when there was one, and [params].
 */
internal class AdNoticeBuilder(
    private val bidId: String,
    private val serverPayload: JSONObject?,
    private val params: Map<String, Any?> = emptyMap()
) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        request.postParams["idBid"] = bidId
        serverPayload?.let { request.postParams["serverPayload"] = it }
        request.postParams.putAll(params)
    }
}
