/*
 * Tests the custom mediation adapter's init with the shared SDK and server. The Listener records
 * each callback as a string, so a test compares the whole sequence at once. The first class checks
 * the key handling, the version getters, and that an impression reported to IronSource arrives as
 * an analytics event. The second class checks that an SDK start failure is reported with 1000.
 */
package com.ironsource.adapters.custom.apptimism

import com.braviria.Braviria
import com.braviria.internal.TestSdk
import com.braviria.internal.TestSdk.await
import com.braviria.internal.TestSdk.server
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.impressionData.ImpressionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 14: the ironSource custom adapter, with the mediation SDK as its host. */
@RunWith(RobolectricTestRunner::class)
class BraviriaCustomAdapterTest {

    /**
     * Stores the callbacks in the order they arrive.
     */
    private class Listener : NetworkInitializationListener {
        val results = mutableListOf<String>()
        override fun onInitSuccess() { results += "success" }
        override fun onInitFailed(errorCode: Int, errorMessage: String) { results += "failed $errorCode" }
    }

    /**
     * The list is read as soon as init returns, so the test expects the callbacks to arrive during
     * init.
     */
    private fun init(adapter: BraviriaCustomAdapter, configuration: Map<String, Any?>) =
        Listener().also { adapter.init(AdData(configuration), RuntimeEnvironment.getApplication(), it) }.results

    @Test
    fun missingSettingsOrKeyFailWith1002AndAKeyStartsTheSdk() {
        // Sets apiHost before any start, so the SDK started by the adapter talks to the test
        // server.
        Braviria.getInstance().config.apiHost = server.baseUrl
        val adapter = BraviriaCustomAdapter()
        // An empty sdkKey gives exactly one failure with 1002, and the SDK stays not started.
        assertEquals(listOf("failed 1002"), init(adapter, mapOf("sdkKey" to "")))
        assertEquals(false, Braviria.getInstance().isInitialized())

        assertEquals(listOf("success"), init(adapter, mapOf("sdkKey" to "adapter-key")))
        assertTrue(Braviria.getInstance().isInitialized())
        // The network SDK version is the SDK's own version.
        assertEquals(Braviria.getInstance().getVersion(), adapter.getNetworkSDKVersion())
        assertEquals("0.0.2", adapter.getAdapterVersion())

        // The host's impressions reach the SDK as analytics events.
        IronSource.reportImpression(ImpressionData("rewarded", "net", "inst", "main", "DE", 0.5, "BID"))
        // The impression event carries the adapter's key as appKey and the revenue of 0.5 under
        // params.params.
        await("impression event") { server.received("event").any { it.body.toString().contains("impression") } }
        val event = server.received("event").first { it.body.toString().contains("impression") }.body
        assertEquals("adapter-key", event.getString("appKey"))
        assertEquals(0.5, event.getJSONObject("params").getJSONObject("params").getDouble("revenue"), 0.0)
    }
}

/** The adapter's 1000 path: the SDK's own start fails (its first start, hence a class of its own). */
@RunWith(RobolectricTestRunner::class)
class BraviriaCustomAdapterStartFailureTest {

    @Test
    fun failingSdkStartIsReportedWith1000() {
        val results = mutableListOf<Int>()
        // "   " is not empty, unlike "", and the test expects the adapter to pass it on to the
        // SDK, whose start rejects the blank key and leads to 1000.
        BraviriaCustomAdapter().init(AdData(mapOf("sdkKey" to "   ")), RuntimeEnvironment.getApplication(),
            object : NetworkInitializationListener {
                override fun onInitSuccess() { results += 0 }
                override fun onInitFailed(errorCode: Int, errorMessage: String) { results += errorCode }
            })
        assertEquals(listOf(1000), results)
        // TestSdk.sdk is the same Braviria.sdk instance the adapter used.
        assertEquals(false, TestSdk.sdk.isInitialized())
    }
}
