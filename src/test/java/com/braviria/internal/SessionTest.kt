/*
 * Follows one session as an activity is driven to the background and back. The test reads
 * SessionManager's lastActiveTime and session id, and the session events the server receives. A
 * nonzero lastActiveTime marks the app as in the background, and resuming sets it back to 0.
 * Whether the old session is kept depends on how long ago that time is, compared with
 * sessionTimeout.
 */
package com.braviria.internal

import android.app.Activity
import com.braviria.internal.TestSdk.await
import com.braviria.internal.TestSdk.server
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 4: sessions follow the app's foreground and background. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    /**
     * Returns the params object of each received event whose name matches.
     */
    private fun params(name: String): List<JSONObject> = server.received("event").map { it.body.getJSONObject("params") }
        .filter { it.getString("name") == name }

    @Test
    fun sessionStartsIsKeptOverAShortPauseAndRenewedAfterTheTimeout() {
        TestSdk.start()
        val sessions = TestSdk.koin.get<SessionManager>()
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        await("first session_start") { params("session_start").size == 1 }
        val first = sessions.session.id

        // A short pause keeps the session.
        screen.pause().stop()
        // Waiting until the background time is recorded keeps the resume from overtaking it.
        await("session saved") { sessions.lastActiveTime.get() > 0 }
        screen.restart().resume()
        await("restored") { sessions.lastActiveTime.get() == 0L }
        assertEquals(first, sessions.session.id)

        // Longer in the background than the timeout: a new session, and session_end for the old one.
        screen.pause().stop()
        await("session saved") { sessions.lastActiveTime.get() > 0 }
        // Moves the background time back by the timeout plus 1 s. With a 30 000 ms timeout it
        // would read 31 000 ms ago, so the gap exceeds the timeout.
        sessions.lastActiveTime.set(System.currentTimeMillis() - TestSdk.koin.get<ApiConfig>().sessionTimeout() - 1000)
        screen.restart().resume()
        await("session_end and a new session_start") { params("session_end").isNotEmpty() && params("session_start").size > 1 }
        assertNotEquals(first, sessions.session.id)
        // The session_end event's own params hold the ID of the session that ended.
        assertEquals(first, params("session_end").single().getJSONObject("params").getString("idSession"))
        assertEquals(2, params("session_start").size)
        // The newest event's env carries the new session's ID.
        assertEquals(sessions.session.id, server.received("event").last().body.getJSONObject("env").getString("idSession"))
    }
}
