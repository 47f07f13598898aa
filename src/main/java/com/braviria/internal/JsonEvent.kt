package com.braviria.internal

import org.json.JSONObject

/**
 * An event for the page: its type and one JSON payload. The page receives it as
 * {"type": type, "payload": payload}.
 */
internal open class JsonEvent(val type: String) {
    val payload: JSONObject = JSONObject()

    fun toJson(): JSONObject = JSONObject().put("type", type).put("payload", payload)

    override fun toString(): String = toJson().toString()
}

/**
 * The page's form of a native event; null for events the page is not told about.
 */
internal fun Event.toJsonEvent(): JsonEvent? = when (this) {
    is DimensionEvent -> SizeChangeEvent(this)
    is ViewSizeEvent -> PositionChangeEvent(this)
    is VideoPositionEvent -> TimeChangeEvent(this)
    is VideoStartEvent -> StartEvent(this)
    is BackgroundColorChangedEvent -> BackgroundColorChangeEvent(this)
    is OrientationChangedEvent -> OrientationChangeEvent(this)
    is ErrorEvent -> ErrorJsonEvent(this)
    is VolumeChangedEvent -> JsonEvent("volumeChange").apply { payload.put("volume", volume) }
    is CloseEvent -> JsonEvent("close")
    // Sent when the page becomes visible (loaded while resumed, or resumed again).
    is ResumedEvent -> JsonEvent("resume")
    // Dispatched by AdsFragment.onPause.
    is PausedEvent -> JsonEvent("pause")
    else -> null
}
