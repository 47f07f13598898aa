/*
 * Handles each emission by reporting success through the fragment's result receiver, optionally
 * starting an OMID session over the fragment's web view, and then releasing the ad for display
 * once. The OMID work runs only when the fragment's arguments contain with_omid set to true and
 * the OMID SDK is active. Any failure while the session is being built leaves the fragment with no
 * session. The fragment's finished flag is shared state: an emission that arrives while the
 * fragment is not resumed leaves the flag false, so a later emission can still perform the
 * one-time dispatch.
 */
package com.braviria.internal

import com.braviria.internal.ads.RESULT_SUCCESS
import com.iab.omid.library.mygames.Omid
import com.iab.omid.library.mygames.adsession.AdSession
import com.iab.omid.library.mygames.adsession.AdSessionConfiguration
import com.iab.omid.library.mygames.adsession.AdSessionContext
import com.iab.omid.library.mygames.adsession.CreativeType
import com.iab.omid.library.mygames.adsession.ImpressionType
import com.iab.omid.library.mygames.adsession.Owner
import com.iab.omid.library.mygames.adsession.Partner
import kotlinx.coroutines.flow.FlowCollector

internal class OmidSessionStarter(
    private val owner: AdsFragment
) : FlowCollector<Pair<Any, Any>> {

    override suspend fun emit(it: Pair<Any, Any>) {
        // Sends RESULT_SUCCESS with no data on every emission, before any OMID work.
        owner.resultReceiver.send(RESULT_SUCCESS, null)
        // requireArguments throws when the fragment has no arguments; a missing with_omid key
        // reads as false.
        if (owner.requireArguments().getBoolean("with_omid")) {
            // Reads tracker only for its side effect; the result is discarded.
            owner.tracker
            val webView = owner.webView
            val omidSession: OmidSession? = if (!Omid.isActive()) {
                Logger.ADS.d("Omid SDK is not active.")
                null
            } else {
                try {
                    // Builds a JavaScript session context bound to the web view, with no content
                    // URL or custom reference data.
                    val adSessionContext = AdSessionContext.createJavascriptAdSessionContext(
                        Partner.createPartner(OmidSession.PARTNER_NAME, OmidSession.PARTNER_VERSION),
                        webView,
                        null,
                        null
                    )
                    // Configures a video creative whose impression is defined by JavaScript and
                    // whose impression and media events are both owned by JavaScript.
                    val session = AdSession.createAdSession(
                        AdSessionConfiguration.createAdSessionConfiguration(
                            CreativeType.VIDEO,
                            ImpressionType.DEFINED_BY_JAVASCRIPT,
                            Owner.JAVASCRIPT,
                            Owner.JAVASCRIPT,
                            false
                        ),
                        adSessionContext
                    )
                    session.registerAdView(webView)
                    OmidSession(session)
                } catch (e: Throwable) {
                    Logger.ADS.log("Couldn't create Omid ad session.", e)
                    null
                }
            }
            // Only a session that was actually created gets started; a null from either branch
            // skips this block.
            omidSession?.also {
                Logger.ADS.log("Omid session started")
                it.start()
            }
            // The field is assigned even when the value is null, so a failed or inactive attempt
            // replaces any session stored by an earlier emission.
            owner.omSession = omidSession
        }
        // compareAndSet makes the native content dispatch and the shown report happen at most once,
        // and only while the fragment is resumed.
        if (owner.isResumed && owner.finished.compareAndSet(false, true)) {
            owner.viewModel.dispatch(ResumedEvent())
            owner.viewEvent(AdViewEvent.ShowAllowed)
        }
    }
}
