/*
 * Checks the SDK's start and what it sends afterwards, through the shared started SDK and the
 * server's recorded requests. The tests cover: a second initialize having no effect, the remote
 * config values, the install event, the remote logger's upload and shutdown, HTTP logging, the
 * path of a queued event, a blank key being rejected, and the event request limits. Tests that
 * change shared state, such as the logger or remoteConfig, put it back at the end.
 */
package com.braviria.internal

import com.braviria.BraviriaParams
import com.braviria.internal.TestSdk.await
import com.braviria.internal.TestSdk.server
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** Jobs 1 (start), 2 (remote config), 3 (analytics events), 13 (remote logger), 15 (HTTP logging). */
@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Test
    fun startsOnceWithTheRemoteConfigAndSendsTheInstallEvent() {
        val sdk = TestSdk.start()
        // start returns the shared SDK only once it reports being initialized.
        assertTrue(sdk.isInitialized())
        assertEquals("0.0.2", sdk.getVersion())
        // A second initialize with another key changes nothing: the config is fetched once, and
        // the install event still carries test-app-key.
        sdk.initialize(RuntimeEnvironment.getApplication(), "another-key")

        val apiConfig = TestSdk.koin.get<ApiConfig>()
        await("remote config") { apiConfig.remoteConfig != null }
        // These are the values TestSdk put in the server's config, so they show that the remote
        // config was applied.
        assertEquals(45_000L, apiConfig.remoteConfig!!.eventsTimeout.value)
        assertEquals("TestPartner", apiConfig.remoteConfig!!.omidPartnerName.value)
        assertEquals(1, server.received("config").size)

        await("install event") { events("install").isNotEmpty() }
        val install = events("install").single()
        assertEquals("test-app-key", install.getString("appKey"))
        assertTrue(install.getJSONObject("env").has("appBundle"))
        assertTrue(install.has("conf"))

        // Job 13: the remote logger, enabled by the server's config, sends the buffered records.
        await("logs message") { server.received("logs").isNotEmpty() }
        // The logs body holds its records under params.messages, each with a tsMs field.
        val records = server.received("logs").first().body.getJSONObject("params").getJSONArray("messages")
        assertTrue(records.getJSONObject(0).has("tsMs"))

        // Job 15: in debug, each call's request and response are logged.
        await("logged call") { ShadowLog.getLogs().any { it.tag == Logger.NETWORK.tag && it.msg.contains("--> POST ${server.baseUrl}/v1/") } }
    }

    @Test
    fun trackedEventIsQueuedSentAndDeleted() {
        // Sets the gender before tracking, and the event's app section later carries "f".
        TestSdk.start().params.gender = BraviriaParams.Gender.FEMALE
        val tracker = TestSdk.koin.get<EventTracker>()
        val storage = TestSdk.koin.get<MessageStorage>()
        tracker.track(AnalyticsEvent("level_up", mapOf("level" to 3)))
        await("level_up event") { events("level_up").isNotEmpty() }
        val params = events("level_up").single().getJSONObject("params")
        assertEquals("level_up", params.getString("name"))
        assertEquals(3, params.getJSONObject("params").getInt("level"))
        assertEquals("f", events("level_up").single().getJSONObject("app").getString("appUserGender"))
        // Reads every stored file and checks that none still holds the sent event.
        await("level_up file deleted") {
            storage.fileNames().none { runBlocking { storage.read(it) }?.toJson().toString().contains("level_up") }
        }
    }

    @Test
    fun disabledRemoteLoggerClearsItsBufferAndStops() = runBlocking {
        val sdk = TestSdk.start()
        await("logs message") { server.received("logs").isNotEmpty() }
        // Turns the logger on and buffers a line so there is something to clear.
        sdk.logger.enabled = true
        Logger.CORE.log("buffered line")
        // The checks that follow run without waiting, so this emit must turn the logger off and
        // empty its buffer before it returns.
        ConfigChangeCollector(sdk).emit(Config(isDebug = false, loggerConfig = LoggerConfig(lazyOf(false))))
        assertFalse(sdk.logger.enabled)
        // The buffer is read under its own lock, since the sender's thread also uses it.
        assertTrue(synchronized(sdk.logger.buffer) { sdk.logger.buffer.isEmpty() })
        // Stopping wakes the sender's thread, which ends at once instead of after its 3 s wait.
        await("logger thread ended", seconds = 1) { Thread.getAllStackTraces().keys.none { it.name == "RemoteLoggerScheduler" } }
        // Turns the logger back on so that tests sharing the SDK find it as before.
        ConfigChangeCollector(sdk).emit(Config(isDebug = true, loggerConfig = LoggerConfig(lazyOf(true))))
    }

    @Test
    fun blankAppKeyIsRejectedBeforeStart() {
        // Uses a new BraviriaSdk rather than the shared one, so whether other tests started the
        // SDK has no effect on this check.
        val sdk = BraviriaSdk()
        try {
            // A whitespace-only key must throw BraviriaException and leave this instance not
            // initialized.
            sdk.initialize(RuntimeEnvironment.getApplication(), "  ")
            fail("a blank key must throw")
        } catch (expected: BraviriaException) {
            assertFalse(sdk.isInitialized())
        }
    }

    @Test
    fun eventMessagesTakeTheRemoteConfigOrItsDefaults() {
        TestSdk.start()
        val tracker = TestSdk.koin.get<EventTracker>()
        val apiConfig = TestSdk.koin.get<ApiConfig>()
        await("remote config") { apiConfig.remoteConfig != null }
        val fromServer = apiConfig.remoteConfig
        // An empty RemoteConfig makes the builder use its defaults: 100 attempts, a 60 000 ms
        // timeout and a 120 000 ms retry interval.
        apiConfig.remoteConfig = RemoteConfig(org.json.JSONObject())
        val defaults = PendingRequest().also(EventConfigBuilder(tracker))
        assertEquals(Triple(100, 60_000L, 120_000L), Triple(defaults.maxAttempts, defaults.timeout, defaults.retryInterval))
        // Maps eventsMaxRetries to maxAttempts, eventsTimeout to timeout, and eventsRetryTimeout
        // to retryInterval.
        apiConfig.remoteConfig = RemoteConfig(
            org.json.JSONObject().put("eventsMaxRetries", 5).put("eventsTimeout", 1_000).put("eventsRetryTimeout", 2_000)
        )
        val remote = PendingRequest().also(EventConfigBuilder(tracker))
        assertEquals(Triple(5, 1_000L, 2_000L), Triple(remote.maxAttempts, remote.timeout, remote.retryInterval))
        // Puts back the server's config for the tests that follow.
        apiConfig.remoteConfig = fromServer
    }

    /**
     * optJSONObject and optString skip bodies without params instead of throwing.
     */
    private fun events(name: String) = server.received("event").map { it.body }
        .filter { it.optJSONObject("params")?.optString("name") == name }
}
