package com.braviria.internal

import android.os.Looper
import com.braviria.Braviria
import org.junit.Assert.assertTrue
import org.koin.core.Koin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInAdServer

/**
 * The SDK is one object per process: the tests share one started SDK, pointed at one stand-in server.
 */
internal object TestSdk {
    val server: StandInAdServer by lazy {
        StandInAdServer().start().apply {
            remoteConfig.put("debugEnabled", true).put("debugRemoteEnabled", true).put("eventsTimeout", 45_000).put("omidPartnerName", "TestPartner")
        }
    }

    val sdk: BraviriaSdk get() = Braviria.sdk

    val koin: Koin get() = KoinApplicationHolder.koinApplication.koin

    fun start(): BraviriaSdk {
        if (!sdk.isInitialized()) {
            sdk.config.apiHost = server.baseUrl
            sdk.initialize(RuntimeEnvironment.getApplication(), "test-app-key")
        }
        return sdk
    }

    /** Runs the main looper and waits until [condition] holds, failing with [what] after [seconds]. */
    fun await(what: String, seconds: Int = 30, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
