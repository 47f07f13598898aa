/*
 * Runs the SDK as an app and then a mediation host would, against a new server that use closes at
 * the end. It prints numbered steps: initialize, load an ad, show it and close it from the page's
 * bridge, start the adapter, report one impression, and finally list the actions the server
 * received. Robolectric does not launch activities on its own, so the example builds the ad
 * activity from the intent that show started. waitFor idles the main looper, which lets posted
 * work and callbacks run.
 */
package example

import android.os.Looper
import android.webkit.WebView
import com.braviria.Braviria
import com.braviria.R
import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import com.braviria.internal.AdCallback
import com.braviria.internal.Advert
import com.braviria.internal.ads.ui.BraviriaActivity
import com.ironsource.adapters.custom.apptimism.BraviriaCustomAdapter
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.impressionData.ImpressionData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInAdServer

/**
 * The example: an app and a mediation host using the SDK against the stand-in ad server.
 * Run it with: mvn -B test -Dtest=BraviriaExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaExample {

    @Test
    fun run() = StandInAdServer().start().use { server ->
        val app = RuntimeEnvironment.getApplication()

        // The app's part: point the SDK at the server, start it, load an ad and show it.
        val sdk = Braviria.getInstance()
        // apiHost must be set before initialize so that every request goes to this server.
        sdk.config.apiHost = server.baseUrl
        sdk.initialize(app, "example-app-key")
        println("1. initialize: isInitialized=${sdk.isInitialized()}, version=${sdk.getVersion()}")

        var loaded: Advert? = null
        sdk.loadAd(AdRequest("example-unit"), object : AdLoadCallback {
            override fun onAdLoaded(advert: Advert) {
                // result can be null, so the bid ID may print as null.
                println("2. onAdLoaded: bid ${advert.result?.bidId}")
                loaded = advert
            }

            override fun onAdFailedLoad(error: AptError) = println("2. onAdFailedLoad: ${error.code} ${error.message}")
        })
        // If the load fails, loaded stays null, and the !! below throws once the 30 s wait ends.
        waitFor { loaded != null }

        var finished = false
        // finished is set by whichever ending callback comes, success or display error.
        loaded!!.show(app, object : AdCallback {
            override fun onAdShown(advert: Advert) = println("3. onAdShown")
            override fun onAdFinished(advert: Advert) = println("4. onAdFinished").also { finished = true }
            override fun onAdDisplayError(advert: Advert, error: AptError) =
                println("4. onAdDisplayError: ${error.code} ${error.message}").also { finished = true }
        })
        // nextStartedActivity is the intent that show started, and setup runs the activity up to
        // resumed.
        val screen = Robolectric.buildActivity(BraviriaActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = screen.get()
        // Waits for the view request, so the ad has reported its display before it is closed.
        waitFor { server.received("view").isNotEmpty() }
        // What the page's script does at its end: APTAdAndroid.closeAd().
        val page = shadowOf(activity.findViewById<WebView>(R.id.braviria_webview))
        // getJavascriptInterface returns a plain Object, so closeAd is called through reflection.
        val adBridge = page.getJavascriptInterface("APTAdAndroid")
        adBridge.javaClass.getMethod("closeAd").invoke(adBridge)
        // Closing the ad makes the activity finish itself.
        waitFor { activity.isFinishing }
        screen.pause().stop().destroy() // what the system does with a finishing activity
        // The callbacks arrive only after the activity is destroyed.
        waitFor { finished }

        // The mediation host's part: the network's configuration, init, then one impression.
        val adapter = BraviriaCustomAdapter()
        // Uses the same key the app used, and the SDK is already started.
        adapter.init(AdData(mapOf("sdkKey" to "example-app-key")), app, object : NetworkInitializationListener {
            override fun onInitSuccess() = println("5. adapter onInitSuccess, network SDK ${adapter.getNetworkSDKVersion()}")
            override fun onInitFailed(errorCode: Int, errorMessage: String) = println("5. adapter onInitFailed: $errorCode $errorMessage")
        })
        shadowOf(Looper.getMainLooper()).idle() // the adapter starts listening for impressions
        IronSource.reportImpression(ImpressionData("interstitial", "braviria", "example", "main", "US", 0.012, "BID"))
        // Waits until the impression shows up as an analytics event.
        waitFor { server.received("event").any { it.body.toString().contains("impression") } }

        // Lists each received action, with the event name in parentheses when params.name is
        // present and not empty.
        println("6. the server received: " + server.received().joinToString {
            it.action + (it.body.optJSONObject("params")?.optString("name")?.takeIf(String::isNotEmpty)?.let { name -> "($name)" } ?: "")
        })
    }

    /**
     * Unlike TestSdk.await, this gives up quietly after 30 s, so the example goes on and prints
     * what happened.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
