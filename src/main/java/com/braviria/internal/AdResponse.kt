/*
 * Parses one ad response JSON object into typed fields after the BaseResponse constructor runs;
 * construction throws if "show" is false or a required key is missing.
 */
package com.braviria.internal

import org.json.JSONObject

internal class AdResponse(json: JSONObject) : BaseResponse(json) {
    init {
        // check throws IllegalStateException before any field below is read. A missing "show" key
        // throws JSONException instead.
        check(json.getBoolean("show")) {
            "This ad can't be shown."
        }
    }

    val omSdkEnabled = json.optBoolean("enableOMSdk")
    val bidId: String = json.getString("idBid")

    init {
        // Read but not kept.
        json.optBoolean("viewShowStatusBar")
    }

    val serverPayload = json.optJSONObject("serverPayload")
    val cacheAssets: List<HttpAssetInfo> =
            json.getJSONArray("cache").let { array ->
                (0 until array.length()).map { HttpAssetInfo(array.getJSONObject(it)) }
            }
    /**
     * An absent lossUrl array gives an empty list, while an absent cache array throws.
     */
    val lossUrls: List<LossUrl> =
            json.optJSONArray("lossUrl")?.let { array ->
                (0 until array.length()).map { LossUrl(array.getJSONObject(it)) }
            }.orEmpty()
}
