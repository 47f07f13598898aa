package com.braviria.ads

import com.braviria.internal.ads.AdSystem

/**
 * What to load: the ad unit. A mediation ad-unit adapter also fills the mediation fields, which
 * are sent with the ad request (see com.braviria.internal.utils).
 */
class AdRequest(val adUnitId: String) {
    internal var mediationNetwork: AdSystem? = null
    internal var instanceName: String? = null
    internal var auctionId: String? = null
}
