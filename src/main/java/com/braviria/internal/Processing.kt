package com.braviria.internal

import org.json.JSONObject

/**
 * States of a native-bundle ad while its view and tracking are prepared.
 */
internal sealed class Processing : AdState() {
    class ShowViewPayload(val bundle: NativeBundleView) : Processing()

    class TrackViewPayload(val outBundle: TrackBundle) : Processing()

    class TrackBundle(val result: TrackResult)

    class TrackResult(val success: Boolean, val payload: JSONObject?)
}
