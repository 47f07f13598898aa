/*
 * Keeps the current Session, decides when a new one begins, and emits session_start and
 * session_end analytics events. saveSession stamps lastActiveTime and persists the session as
 * JSON. A later restoreSession starts a new session if more than config.sessionTimeout() has
 * passed since that stamp, then reports and removes the persisted copy. The first restoreSession
 * call always emits session_start, and each restore that checks the stamp clears it, so a repeated
 * restore without a save in between keeps the same session.
 */
package com.braviria.internal

import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONException
import org.json.JSONObject

internal class SessionManager(
    val config: ApiConfig,
    val eventTracker: EventTracker,
    val prefProvider: Lazy<SharedPreferences>,
) {
    /**
     * Volatile so other threads see the replacement made inside the synchronized block.
     */
    @Volatile
    var session = Session()
    val lastActiveTime = AtomicLong()
    val started = AtomicBoolean(false)

    fun restoreSession() {
        // The first call always starts a session; later calls start a new one only after the timeout
        val start = if (started.getAndSet(true)) {
            // Zero means no saveSession since the last check, so the lock is skipped and the
            // session is kept.
            lastActiveTime.get() > 0 &&
                synchronized(this) {
                    // Checked again under the lock because another thread may have taken the
                    // stamp; getAndSet(0) clears it even when not expired. Example: saved at 1000,
                    // restored at 40000 with a 30000 timeout gives 39000 > 30000, so a new session
                    // starts.
                    if (lastActiveTime.get() > 0 &&
                        System.currentTimeMillis() - lastActiveTime.getAndSet(0) > config.sessionTimeout()
                    ) {
                        session = Session()
                        Logger.CORE.info("Started new session: ${session.id}.")
                        true
                    } else {
                        false
                    }
                }
        } else {
            true
        }
        if (start) {
            eventTracker.track(AnalyticsEvent("session_start"))
        }
        val previousSessionJson = prefProvider.value.getString(SESSION_KEY, null)
        if (previousSessionJson != null) {
            val previousSession = previousSessionJson.let {
                try {
                    Session(JSONObject(it))
                } catch (e: JSONException) {
                    Logger.CORE.error("Couldn't restore session from cache.", e)
                    null
                }
            }
            // A stored session with the current id, resumed within the timeout, emits no
            // session_end; a corrupt one is logged and skipped. Both are still removed below.
            if (previousSession != null && previousSession.id != session.id) {
                eventTracker.track(
                    AnalyticsEvent(
                        "session_end",
                        mapOf(
                            "idSession" to previousSession.id,
                            "sessionStart" to previousSession.startTime,
                            "sessionAdsShown" to previousSession.adsShown,
                            "sessionAdsErrors" to previousSession.adsErrors,
                            "sessionAdsMaxPrice" to previousSession.adsMaxPrice,
                            "sessionAdsAvgPrice" to previousSession.adsAvgPrice,
                        ),
                    ),
                )
            }
            // Writing null removes the key, so each saved session is reported at most once.
            prefProvider.value.edit().putString(SESSION_KEY, null).apply()
        }
    }

    fun saveSession() {
        // Stamped before serialization, so the timeout is still measured if the JSON step throws.
        lastActiveTime.set(System.currentTimeMillis())
        try {
            val sessionJson = session.toJson().toString()
            prefProvider.value.edit().putString(SESSION_KEY, sessionJson).apply()
        } catch (e: JSONException) {
            Logger.CORE.error("Couldn't cache session.", e)
        }
    }

    private companion object {
        const val SESSION_KEY = "session"
    }
}
