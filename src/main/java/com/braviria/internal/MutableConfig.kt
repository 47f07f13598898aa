package com.braviria.internal

import org.json.JSONObject

/**
 * The parts of an ad response kept with a cached ad.
 */
internal open class MutableConfig {
    var cacheAssets: List<HttpAssetInfo> = emptyList()
    var lossUrls: List<LossUrl> = emptyList()
    var omSdkEnabled: Boolean = false
    var serverPayload: JSONObject? = null
}
