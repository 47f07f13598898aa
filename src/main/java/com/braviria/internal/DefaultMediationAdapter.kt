package com.braviria.internal

import android.content.Context
import com.braviria.Braviria
import com.braviria.internal.mediation.MediationAdapter
import com.braviria.internal.mediation.MediationImpressionData

/**
 * Connects a mediation adapter to the one shared SDK object.
 */
internal class DefaultMediationAdapter : MediationAdapter {

    private val sdk: BraviriaSdk = Braviria.sdk

    @Volatile
    private var impressionListeningActivator: (() -> Unit)? = null

    /**
     * Once the SDK is initialized, impression listening is started.
     */
    @Throws(BraviriaException::class)
    override fun initialize(context: Context, appKey: String) {
        sdk.initialize(context, appKey)
        impressionListeningActivator?.invoke()
    }

    override val isInitialized: Boolean
        get() = sdk.isInitialized()

    override val version: String
        get() = sdk.getVersion()

    override fun enableDebug(isDebuggable: Boolean) {
        sdk.config.debugEnabled = isDebuggable
        LoggerRegistry.setDebugEnabled(isDebuggable)
    }

    override fun log(message: String, error: Throwable?) {
        Logger.CORE.log(message, error)
    }

    /**
     * When the SDK is already initialized, the activator is posted to the main thread, since the
     * caller may still be under construction; otherwise it runs after initialize.
     */
    override fun setImpressionListeningActivator(onActivate: () -> Unit) {
        impressionListeningActivator = onActivate
        if (sdk.isInitialized()) {
            MainThread.mainHandler.value.post(onActivate)
        }
    }

    /**
     * Tracks the impression as an "impression" analytics event.
     */
    override fun onImpressionSuccess(impressionData: MediationImpressionData) {
        sdk.trackerLazy.value.track(
            AnalyticsEvent(
                "impression",
                mapOf(
                    "adUnit" to impressionData.adUnit,
                    "adNetwork" to impressionData.adNetwork,
                    "instanceName" to impressionData.instanceName,
                    "placement" to impressionData.placement,
                    "country" to impressionData.country,
                    "revenue" to impressionData.revenue,
                    "precision" to impressionData.precision,
                )
            )
        )
    }
}
