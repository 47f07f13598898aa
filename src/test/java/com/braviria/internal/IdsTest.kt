package com.braviria.internal

import android.content.ContextWrapper
import android.provider.Settings
import com.braviria.internal.TestSdk.await
import com.braviria.internal.TestSdk.server
import org.junit.Assert.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 12: the device's advertising IDs go out in every message's env. */
@RunWith(RobolectricTestRunner::class)
class IdsTest {

    @Test
    fun idsOfTheDeviceServicesAreSentInTheEnv() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, "advertising_id", "afid-1")
        Settings.Secure.putInt(app.contentResolver, "limit_ad_tracking", 1)
        TestSdk.start()
        TestSdk.koin.get<EventTracker>().track(AnalyticsEvent("ids_check"))
        await("event") { server.received("event").any { it.body.toString().contains("ids_check") } }
        val env = server.received("event").first { it.body.toString().contains("ids_check") }.body.getJSONObject("env")

        assertTrue(env.getBoolean("deviceHasAf"))
        assertEquals("afid-1", env.getString("deviceAfid"))
        assertTrue(env.getBoolean("appLatStatusAf"))

        val hms = app.getSharedPreferences("hms_stand_in", 0)
        assertTrue(env.getBoolean("deviceHasHms"))
        assertEquals(hms.getString("oaid", null), env.getString("deviceOaid"))
        assertFalse(env.getBoolean("appLatStatusHms"))
        assertEquals(hms.getString("odid", null), env.getString("deviceOdid"))
        assertEquals(env.getString("deviceOdid"), TestSdk.koin.get<AdvertisingIds>().getId(AdvertisingIdType.ODID))
    }

    @Test
    fun odidRequestThatThrowsGivesNoId() = runBlocking {
        // A context without a base makes the device service request throw. The fetch runs in a scope of its own, so a
        // fetcher that never resumes fails the timeout instead of hanging the test.
        val fetched = CoroutineScope(Dispatchers.IO).async { OdidFetcher(OdidProvider(ContextWrapper(null)))(this) }
        assertNull(withTimeout(5_000) { fetched.await() })
    }
}
