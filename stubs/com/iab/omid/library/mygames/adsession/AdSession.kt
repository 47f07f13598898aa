// Stand-in for the Open Measurement SDK partner build (com.iab.omid.library.mygames), which no registry serves.
// Sessions record their configuration, context, registered views and obstructions, and whether they run.
package com.iab.omid.library.mygames.adsession

import android.view.View
import android.webkit.WebView
import com.iab.omid.library.mygames.Omid

/**
 * Models an OM SDK ad session in plain data: the factories check only for a non-blank partner, an
 * impression owner other than NONE and prior Omid activation, and a session ignores view
 * registration, obstructions and start once finish has run.
 */
enum class CreativeType { HTML_DISPLAY, VIDEO }

enum class ImpressionType { DEFINED_BY_JAVASCRIPT, BEGIN_TO_RENDER }

enum class Owner { NATIVE, JAVASCRIPT, NONE }

enum class FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        @JvmStatic
        fun createPartner(name: String, version: String): Partner {
            require(name.isNotBlank() && version.isNotBlank()) { "Partner name and version are required" }
            return Partner(name, version)
        }
    }
}

class VerificationScriptResource private constructor(
    val vendorKey: String?,
    val resourceUrl: java.net.URL,
    val verificationParameters: String?,
) {
    companion object {
        @JvmStatic
        fun createVerificationScriptResourceWithParameters(vendorKey: String, url: java.net.URL, parameters: String) =
            VerificationScriptResource(vendorKey, url, parameters)

        @JvmStatic
        fun createVerificationScriptResourceWithoutParameters(url: java.net.URL) =
            VerificationScriptResource(null, url, null)
    }
}

class AdSessionContext private constructor(
    val partner: Partner,
    val webView: WebView?,
    val omidJsScriptContent: String?,
    val verificationScriptResources: List<VerificationScriptResource>,
    val contentUrl: String?,
    val customReferenceData: String?,
) {
    companion object {
        @JvmStatic
        fun createJavascriptAdSessionContext(
            partner: Partner, webView: WebView, contentUrl: String?, customReferenceData: String?
        ) = AdSessionContext(partner, webView, null, emptyList(), contentUrl, customReferenceData)

        @JvmStatic
        fun createNativeAdSessionContext(
            partner: Partner,
            omidJsScriptContent: String,
            verificationScriptResources: List<VerificationScriptResource>,
            contentUrl: String?,
            customReferenceData: String?,
        ) = AdSessionContext(partner, null, omidJsScriptContent, verificationScriptResources, contentUrl, customReferenceData)
    }
}

class AdSessionConfiguration private constructor(
    val creativeType: CreativeType,
    val impressionType: ImpressionType,
    val impressionOwner: Owner,
    val mediaEventsOwner: Owner,
    val isolateVerificationScripts: Boolean,
) {
    companion object {
        @JvmStatic
        fun createAdSessionConfiguration(
            creativeType: CreativeType,
            impressionType: ImpressionType,
            impressionOwner: Owner,
            mediaEventsOwner: Owner,
            isolateVerificationScripts: Boolean,
        ): AdSessionConfiguration {
            require(impressionOwner != Owner.NONE) { "Impression owner is none" }
            return AdSessionConfiguration(
                creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts
            )
        }
    }
}

class AdSession private constructor(
    val configuration: AdSessionConfiguration,
    val context: AdSessionContext,
) {
    var adView: View? = null
        private set
    val friendlyObstructions = mutableListOf<Pair<View, FriendlyObstructionPurpose>>()
    var isStarted = false
        private set
    var isFinished = false
        private set

    fun registerAdView(view: View?) {
        if (!isFinished) adView = view
    }

    /**
     * detailedReason is dropped and only the view and purpose are kept, unlike the OM SDK, which
     * keeps the reason with the obstruction; a view that was already added is skipped.
     */
    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, detailedReason: String?) {
        if (!isFinished && friendlyObstructions.none { it.first === view }) friendlyObstructions += view to purpose
    }

    fun start() {
        if (!isFinished) isStarted = true
    }

    fun finish() {
        isFinished = true
        adView = null
        friendlyObstructions.clear()
    }

    companion object {
        @JvmStatic
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext): AdSession {
            check(Omid.isActive()) { "Method called before OM SDK activation" }
            return AdSession(configuration, context)
        }
    }
}
