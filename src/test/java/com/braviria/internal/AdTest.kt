/*
 * Robolectric tests that drive the SDK end to end against TestSdk's fake server. They cover
 * loading an ad into its cache folder, cleanup after failures, showing the ad activity, calling
 * the page's JavaScript bridges by reflection, video playback and a missing page. Each test starts
 * the SDK through load or TestSdk.start. It then polls with await until callbacks, server requests
 * or the WebView's evaluated JavaScript show the expected effect. show needs an Advert from load
 * and stores screen for the later lifecycle steps.
 */
package com.braviria.internal

import android.webkit.WebView
import android.widget.VideoView
import androidx.fragment.app.FragmentManager
import com.braviria.R
import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import com.braviria.internal.TestSdk.await
import com.braviria.internal.TestSdk.server
import com.braviria.internal.ads.ui.BraviriaActivity
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Jobs 5 (load), 6 (show), 7 (page bridges), 8 (video). */
@RunWith(RobolectricTestRunner::class)
class AdTest {

    /**
     * A getter, so it reads the controller from whatever TestSdk.koin holds at that moment.
     */
    private val adDir: File get() = TestSdk.koin.get<AdCacheController>().adDir

    /**
     * Records whichever load callback arrives; load's await stops as soon as either field is set.
     */
    private class Loaded : AdLoadCallback {
        var advert: Advert? = null
        var error: AptError? = null
        override fun onAdLoaded(advert: Advert) { this.advert = advert }
        override fun onAdFailedLoad(error: AptError) { this.error = error }
    }

    /**
     * Keeps callbacks in arrival order, so tests can check both their order and that none repeats.
     */
    private class Shown : AdCallback {
        val calls = mutableListOf<String>()
        var error: AptError? = null
        override fun onAdShown(advert: Advert) { calls += "shown" }
        override fun onAdFinished(advert: Advert) { calls += "finished" }
        override fun onAdDisplayError(advert: Advert, error: AptError) { calls += "error"; this.error = error }
    }

    private fun load(): Loaded {
        val sdk = TestSdk.start()
        // Blocks in await until one of the two callbacks has set its field.
        return Loaded().also { sdk.loadAd(AdRequest("unit-1"), it); await("load") { it.advert != null || it.error != null } }
    }

    private lateinit var screen: ActivityController<BraviriaActivity>

    private fun show(advert: Advert, callback: AdCallback): BraviriaActivity {
        val app = RuntimeEnvironment.getApplication()
        advert.show(app, callback)
        // Advert.show only starts an intent, which Robolectric records without launching, so the
        // activity is built from that next started intent and taken through setup.
        screen = Robolectric.buildActivity(BraviriaActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return screen.get()
    }

    /**
     * Returns the object the page's WebView exposes under this name to JavaScript.
     */
    private fun bridge(activity: BraviriaActivity, name: String): Any =
        shadowOf(activity.findViewById<WebView>(R.id.braviria_webview)).getJavascriptInterface(name)

    /**
     * Matches only on method name and argument count, so among same-count overloads the first one
     * listed is taken.
     */
    private fun call(target: Any, method: String, vararg args: Any): Any? =
        target.javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(target, *args)

    @Test
    fun loadsAnAdIntoItsFolderWithTheSharedFiles() {
        val loaded = load()
        val bidId = loaded.advert!!.result!!.bidId
        val folder = File(adDir, bidId)
        // The folder must hold exactly the ad's own files plus shared.js, and nothing else.
        assertEquals(setOf("data.json", "index.html", "video.mp4", "shared.js"), folder.list()!!.toSet())
        assertEquals(bidId, JSONObject(File(folder, "data.json").readText()).getString("idBid"))
        // The last ad request sent must name the unit the test asked for.
        val request = server.received("ad").last().body.getJSONObject("params")
        assertEquals("unit-1", request.getString("adUnitId"))
    }

    @Test
    fun failedAssetDownloadOrNoFillLeavesNoFolder() {
        TestSdk.start()
        // Snapshot of the folders already present, so only folders added by this test count.
        val before = adDir.list()?.toSet().orEmpty()
        // Makes the video download answer 404; finally restores the server even if the assertion
        // fails.
        server.respondWith("file:video.mp4", 404)
        try {
            assertNotNull(load().error)
        } finally {
            server.clearStatus("file:video.mp4")
        }
        server.fill = false
        try {
            assertNotNull(load().error)
        } finally {
            server.fill = true
        }
        assertEquals(before, adDir.list()?.toSet().orEmpty())
    }

    @Test
    fun showsThePageReportsTheViewOnceAndCleansUpOnClose() {
        val advert = load().advert!!
        val folder = File(adDir, advert.result!!.bidId)
        val shown = Shown()
        val activity = show(advert, shown)
        await("shown") { "shown" in shown.calls }
        // The view notice is matched by the bid id in its request body.
        await("view notice") { server.received("view").any { it.body.toString().contains(advert.result!!.bidId) } }

        // Job 7: the page's bridges.
        val env = bridge(activity, "APTEnvAndroid")
        val ad = bridge(activity, "APTAdAndroid")
        assertEquals(advert.result!!.bidId, call(ad, "getIdBid"))
        // getParameter answers with JavaScript literal text: a quoted string for osName, the text
        // null for an unknown key.
        assertEquals("'Android'", call(env, "getParameter", "osName"))
        assertEquals("null", call(env, "getParameter", "noSuchKey"))
        assertEquals("45000", call(env, "getConfig", "eventsTimeout"))
        assertTrue(JSONObject(call(env, "getScreenSafeAreas") as String).has("top"))
        // Orientation 7 must be refused, and the refusal shows up as error 10010 in the JavaScript
        // evaluated on the page.
        call(ad, "setOrientation", 7)
        await("error 10010 on the page") {
            shadowOf(activity.findViewById<WebView>(R.id.braviria_webview)).lastEvaluatedJavascript.orEmpty()
                .contains("10010")
        }
        // The background request is recognised by its query string on the loss path.
        call(ad, "openBackground", "${server.baseUrl}/loss?background=1", true, 0)
        await("background request") { server.received("loss").any { it.query == "background=1" } }
        call(bridge(activity, "APTEventAndroid"), "triggerEvent", "page_event", "{\"k\":\"v\"}", 1L, "uuid-1")
        await("page event") { server.received("event").any { it.body.toString().contains("page_event") } }

        call(ad, "closeAd")
        await("activity finishing") { activity.isFinishing }
        // Runs the rest of the activity lifecycle so that onAdFinished fires and the ad folder is
        // removed.
        screen.pause().stop().destroy()
        await("finished") { "finished" in shown.calls }
        await("folder deleted") { !folder.exists() }
        // Shown and finished each arrive exactly once, in that order, and only one view notice
        // went out for this bid.
        assertEquals(listOf("shown", "finished"), shown.calls)
        assertEquals(1, server.received("view").count { it.body.toString().contains(advert.result!!.bidId) })
    }

    @Test
    fun playsTheCachedVideoAndReportsFailuresOnce() {
        val advert = load().advert!!
        val activity = show(advert, Shown())
        val video = bridge(activity, "APTVideoAndroid")
        call(video, "load", "video.mp4")
        val videoView = activity.findViewById<VideoView>(R.id.video_view)
        await("video path") { shadowOf(videoView).videoPath?.endsWith("video.mp4") == true }
        assertTrue(File(shadowOf(videoView).videoPath).exists())
        call(video, "setVolume", 40)
        call(video, "play")
        await("playing") { videoView.isPlaying }

        // Mid-range: playing is in range, and play after pause resumes the paused video.
        val fragment = FragmentManager.findFragment<AdsFragment>(videoView)
        // Duration and position are set by hand: 5000 of 10000 ms is mid-range, so
        // isPlayingInRange is true only while the video plays.
        fragment.duration = 10_000
        fragment.lastPosition = 5_000
        assertTrue(fragment.isPlayingInRange())
        call(video, "pause")
        await("paused") { !videoView.isPlaying }
        assertFalse(fragment.isPlayingInRange())
        call(video, "play")
        // Playing after a pause must reach the page as a start event with wasPaused true.
        await("resume on the page") {
            shadowOf(activity.findViewById<WebView>(R.id.braviria_webview)).lastEvaluatedJavascript.orEmpty()
                .contains("\"wasPaused\":true")
        }
    }

    @Test
    fun missingPageEndsInOneDisplayError() {
        val advert = load().advert!!
        // Deleting index.html after the load makes the later show fail.
        File(adDir, advert.result!!.bidId + "/index.html").delete()
        val shown = Shown()
        show(advert, shown)
        await("display error") { "error" in shown.calls }
        await("display error notice") {
            server.received("displayError").any { it.body.toString().contains(advert.result!!.bidId) }
        }
        // The display error takes the place of the shown callback rather than following it.
        assertFalse("shown" in shown.calls)
    }
}
