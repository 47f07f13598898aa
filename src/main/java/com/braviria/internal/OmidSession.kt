/*
 * Wraps one OMID ad session and builds native video sessions for it. The Builder's setters only
 * record values and return the Builder. build() then reads the script assets, turns the ad's
 * verification URLs into script resources and creates the session. It also registers the ad view
 * and the obstructions, then returns the wrapper for the caller to start.
 */
package com.braviria.internal

import android.content.Context
import android.view.View
import com.iab.omid.library.mygames.adsession.AdSession
import com.iab.omid.library.mygames.adsession.AdSessionConfiguration
import com.iab.omid.library.mygames.adsession.AdSessionContext
import com.iab.omid.library.mygames.adsession.CreativeType
import com.iab.omid.library.mygames.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.mygames.adsession.ImpressionType
import com.iab.omid.library.mygames.adsession.Owner
import com.iab.omid.library.mygames.adsession.Partner
import com.iab.omid.library.mygames.adsession.VerificationScriptResource
import java.net.URL

/**
 * One OMID ad session of a shown ad.
 */
internal class OmidSession(val session: AdSession) {

    fun start() {
        session.start()
    }

    /**
     * Builds a native video session: the OM SDK script is read from the app's assets, the
     * verification scripts come from the ad, the video view is the measured ad view and the other
     * views are declared as friendly obstructions.
     */
    class Builder {
        private var videoId: String? = null
        /**
         * Holds asset file names rather than script text; build() opens each one from the app's
         * assets.
         */
        private var omSdkJsFiles: List<String> = emptyList()
        private var context: Context? = null
        private val verificationUrls = mutableListOf<VerificationUrlBundle>()
        private var videoView: View? = null
        private val obstructions = mutableListOf<View>()
        private var controls: List<View> = emptyList()

        fun setVideoId(videoId: String) = apply { this.videoId = videoId }

        fun setOmSdkJsFiles(files: List<String>) = apply { omSdkJsFiles = files }

        fun setContext(context: Context) = apply { this.context = context }

        /**
         * Appends, so repeated calls add up, while the set methods replace earlier values.
         */
        fun addVerificationUrls(urls: List<VerificationUrlBundle>) = apply { verificationUrls += urls }

        fun setVideoView(view: View?) = apply { videoView = view }

        fun addFriendlyObstruction(view: View) = apply { obstructions += view }

        /**
         * Replaces the controls list, whose views are registered with the VIDEO_CONTROLS purpose;
         * addFriendlyObstruction instead appends views that are registered as OTHER.
         */
        fun setFriendlyObstructions(views: List<View>) = apply { controls = views }

        fun build(): OmidSession {
            // The context is the only required value; without it an IllegalStateException is
            // thrown before any asset is read.
            val context = checkNotNull(context) { "Context is required" }
            // The script files are joined in the given order.
            val omSdkJs = omSdkJsFiles.joinToString("\n") { name ->
                context.assets.open(name).bufferedReader().use { it.readText() }
            }
            val resources = verificationUrls.map {
                // Parameters are attached only when both vendorKey and parameters are present;
                // otherwise the resource carries the URL alone. A malformed url makes URL() throw,
                // so build fails.
                if (it.vendorKey != null && it.parameters != null) {
                    VerificationScriptResource.createVerificationScriptResourceWithParameters(
                        it.vendorKey, URL(it.url), it.parameters
                    )
                } else {
                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(URL(it.url))
                }
            }
            // The content URL is null. The video id goes in as custom reference data and is null
            // when setVideoId was never called.
            val adSessionContext = AdSessionContext.createNativeAdSessionContext(
                Partner.createPartner(PARTNER_NAME, PARTNER_VERSION),
                omSdkJs,
                resources,
                null,
                videoId
            )
            // Impressions and media events are both owned natively, and the verification scripts
            // are not isolated.
            val session = AdSession.createAdSession(
                AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.VIDEO,
                    ImpressionType.BEGIN_TO_RENDER,
                    Owner.NATIVE,
                    Owner.NATIVE,
                    false
                ),
                adSessionContext
            )
            session.registerAdView(videoView)
            // Obstructions are registered after the ad view, in the order they were added, with no
            // detail reason.
            obstructions.forEach { session.addFriendlyObstruction(it, FriendlyObstructionPurpose.OTHER, null) }
            controls.forEach { session.addFriendlyObstruction(it, FriendlyObstructionPurpose.VIDEO_CONTROLS, null) }
            return OmidSession(session)
        }
    }

    companion object {
        // The partner of the page's session (OmidSessionStarter) and of native sessions.
        const val PARTNER_NAME = "example_partner"
        const val PARTNER_VERSION = "0.0.2"
    }
}
