/*
 * Writes the ad request's fields into a pending request's post params, with enum values sent by
 * name.
 */
package com.braviria.internal

import com.braviria.internal.ads.AdSystem

/**
 * Fills the params of the `ad` action; absent ids are left out.
 */
internal class AdBuilder(
    private val network: AdSystem,
    private val adType: AdSource,
    private val adUnitId: String?,
    private val instanceName: String?,
    private val auctionId: String?
) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        request.postParams["network"] = network.name
        request.postParams["adType"] = adType.name
        // Each optional id is added only when it is non-null, so a missing id leaves out the key
        // instead of writing a null.
        adUnitId?.let { request.postParams["adUnitId"] = it }
        instanceName?.let { request.postParams["instanceName"] = it }
        auctionId?.let { request.postParams["auctionId"] = it }
    }
}
