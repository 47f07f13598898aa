package com.braviria.internal

import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * One app session: its id, start time (ms) and the ad counters sent with every message and in
 * session_end. SessionManager caches it as JSON while the app is in the background.
 */
internal class Session(
    val id: String,
    val startTime: Long,
    @Volatile var adsShown: Int = 0,
    @Volatile var adsErrors: Int = 0,
    @Volatile var adsMaxPrice: Double = 0.0,
    @Volatile var adsAvgPrice: Double = 0.0,
) {
    /**
     * A new session with a random id, starting now.
     */
    constructor() : this(UUID.randomUUID().toString(), System.currentTimeMillis())

    /**
     * Reads what toJson wrote; throws JSONException when a key is missing or malformed.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
        json.getString("id"),
        json.getLong("startTime"),
        json.getInt("adsShown"),
        json.getInt("adsErrors"),
        json.getDouble("adsMaxPrice"),
        json.getDouble("adsAvgPrice"),
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("startTime", startTime)
        .put("adsShown", adsShown)
        .put("adsErrors", adsErrors)
        .put("adsMaxPrice", adsMaxPrice)
        .put("adsAvgPrice", adsAvgPrice)
}
