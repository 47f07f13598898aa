/*
 * Checks how the SDK handles its ad folders and ad responses, using the one shared started SDK and
 * the test server's record of requests. The tests cover folders left over from an earlier run, the
 * prefetch of shared files and when it repeats, bid IDs that would leave the ads folder or reuse a
 * taken one, and the keys an ad response must have. The `leftover` helper writes a folder named
 * after a bid ID whose loss URL carries that ID in its query, so each server request can be
 * matched to its folder.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import com.braviria.internal.TestSdk.await
import com.braviria.internal.TestSdk.server
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Jobs 9 (leftover ads), 10 (prefetch), 11 (loss URLs); the ad response's rules. */
@RunWith(RobolectricTestRunner::class)
class CacheTest {

    /**
     * Writes the folder and its data.json: show true, an empty cache list, a server payload with
     * the bid ID, and one loss URL whose query is exactly idBid=<bidId>.
     */
    private fun leftover(ads: File, bidId: String) = File(ads, bidId).apply {
        mkdirs()
        File(this, "data.json").writeText(
            JSONObject().put("show", true).put("idBid", bidId).put("cache", JSONArray())
                .put("serverPayload", JSONObject().put("idBid", bidId))
                .put("lossUrl", JSONArray().put(JSONObject().put("uri", "${server.baseUrl}/loss?idBid=$bidId")))
                .toString()
        )
    }

    @Test
    fun leftoverAdsAreReportedSkippedWithTheirLossUrlsAndDeletedAtStart() {
        // These folders go under the app's private "braviria" dir and its "ads" sub-folder, which
        // is where the test expects the SDK to look at start.
        val ads = File(RuntimeEnvironment.getApplication().getDir("braviria", 0), "ads")
        val old = leftover(ads, "old-bid")
        // A folder with no data.json, and one whose data.json is cut-off JSON, are expected to be
        // deleted as well.
        val broken = File(ads, "broken").apply { mkdirs() }
        val malformed = File(ads, "malformed").apply { mkdirs(); File(this, "data.json").writeText("{\"idBid\": ") }
        // The SDK starts only after the folders exist, so its start-up scan can find them.
        TestSdk.start()
        await("skip notice") { server.received("skip").any { it.body.toString().contains("old-bid") } }
        await("loss URL") { server.received("loss").any { it.query == "idBid=old-bid" } }
        await("folders deleted") { !old.exists() && !broken.exists() && !malformed.exists() }
    }

    @Test
    fun prefetchRunsAtStartAndAgainOnlyOnceExpired() = runBlocking {
        TestSdk.start()
        val controller = TestSdk.koin.get<AdCacheController>()
        // Joining prefetchJob makes the count exact: one prefetch request, with shared.js written
        // into prefetchDir.
        controller.prefetchJob.join()
        assertEquals(1, server.received("prefetch").size)
        assertTrue(File(controller.prefetchDir, "shared.js").exists())

        // Right after a prefetch the stored time is fresh, so no request is made.
        controller.prefetchIfExpired()
        assertEquals(1, server.received("prefetch").size)

        // Setting the stored time to 1 ms after the epoch makes it look long expired. commit
        // writes synchronously, so the next call reads the new value.
        controller.prefsLazy.value.edit().putLong("prefetch_timestamp", 1L).commit()
        controller.prefetchIfExpired()
        assertEquals(2, server.received("prefetch").size)
    }

    @Test
    fun adWithABadOrTakenCacheKeyFailsToLoad() {
        val sdk = TestSdk.start()
        // adDir is the SDK's own folder, so the taken bid sits exactly where a new ad with that ID
        // would be cached.
        val ads = TestSdk.koin.get<AdCacheController>().adDir
        val taken = leftover(ads, "taken-bid")
        // "../escape" would resolve to a sibling of adDir, and "taken-bid" clashes with the
        // leftover folder. The server returns each ID in turn, and each load must fail.
        for (idBid in listOf("../escape", "taken-bid")) {
            server.nextIdBid = idBid
            var failure: AptError? = null
            sdk.loadAd(AdRequest("unit"), object : AdLoadCallback {
                override fun onAdLoaded(advert: Advert) = Unit
                override fun onAdFailedLoad(error: AptError) { failure = error }
            })
            await("failed load of $idBid") { failure != null }
        }
        // Nothing was created outside adDir, and the existing ad's data.json is still there.
        assertFalse(File(ads.parentFile, "escape").exists())
        assertTrue(File(taken, "data.json").exists())
    }

    @Test
    fun adResponseRequiresShowIdBidAndCache() {
        // This is the smallest valid response: the three required keys and no lossUrl, which gives
        // an empty list.
        val valid = JSONObject().put("show", true).put("idBid", "b").put("cache", JSONArray())
        assertEquals(emptyList<LossUrl>(), AdResponse(valid).lossUrls)
        // The as? cast makes the check fail if any other exception type is thrown.
        assertNotNull(runCatching { AdResponse(JSONObject(valid.toString()).put("show", false)) }.exceptionOrNull() as? IllegalStateException)
        for (key in listOf("show", "idBid", "cache")) {
            // Copying through toString gives a separate object each time, so removing a key leaves
            // `valid` unchanged.
            val missing = JSONObject(valid.toString()).apply { remove(key) }
            assertTrue(key, runCatching { AdResponse(missing) }.exceptionOrNull() is JSONException)
        }
        // A loss URL given only a uri defaults to accepting only 2xx answers, with 0 retries.
        val loss = AdResponse(JSONObject(valid.toString()).put("lossUrl", JSONArray().put(JSONObject().put("uri", "http://h/l"))))
            .lossUrls.single()
        assertTrue(loss.acceptOnly2xx)
        assertEquals(0, loss.maxRetries)
    }
}
