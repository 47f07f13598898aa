package com.braviria.internal.utils

import com.braviria.ads.AdRequest
import com.braviria.internal.ads.AdSystem

/**
 * The mediation network that asked for the ad, or null when the app asked itself.
 */
internal fun AdRequest.getMediationNetwork(): AdSystem? = mediationNetwork

internal fun AdRequest.getInstanceName(): String? = instanceName

internal fun AdRequest.getAuctionId(): String? = auctionId
