/*
 * Plugs the SDK into IronSource's custom adapter framework. init reads the network configuration
 * JSON, takes its sdkKey, starts the wrapped MediationAdapter and reports success or failure to
 * IronSource's listener. The wrapped adapter decides when impression listening starts by calling
 * the activator set at construction. After that, IronSource impression data is converted to
 * AdRevenue and forwarded while the adapter is initialized.
 */
package com.ironsource.adapters.custom.apptimism

import android.content.Context
import android.util.Log

import com.braviria.internal.mediation.MediationAdapter
import com.ironsource.adapters.custom.apptimism.internal.AdRevenue
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.Throws

import org.json.JSONException
import org.json.JSONObject

class BraviriaCustomAdapter: BaseAdapter(), ImpressionDataListener {
    /**
     * Set from the configuration on an init call that runs the initialization path.
     */
    internal var appSettings: JSONObject? = null

    /**
     * The activator is installed at construction, so it is in place before init runs.
     */
    private val mediationAdapter: MediationAdapter = MediationAdapter.newAdapter().apply {
        setImpressionListeningActivator { onActivateImpressionListening() }
    }
    /**
     * Guards registration so this adapter is added as an impression listener only once.
     */
    private val isImpressionListeningActive = AtomicBoolean(false)

    @Throws(JSONException::class)
    override fun init(adData: AdData, context: Context, initializationListener: NetworkInitializationListener?) {
        // Calls made after initialization report success without taking the lock; the same check
        // is repeated under the lock for callers that got past this one at the same time.
        if (mediationAdapter.isInitialized) {
            initializationListener?.onInitSuccess()
            return
        }

        synchronized(this) {
            if (!mediationAdapter.isInitialized) {
                // A malformed configuration string throws JSONException, which leaves init through
                // its @Throws declaration.
                this.appSettings = JSONObject(adData.configuration)
                val appSettings = this.appSettings
                if (appSettings == null) {
                    Log.e("BraviriaCustomAdapter", "applicationSettings is null.")
                    initializationListener?.onInitFailed(
                        1002,
                        "applicationSettings is null."
                    )
                    return
                }

                IronLog.INTERNAL.verbose("BraviriaCustomAdapter#init with appSettings: $appSettings")

                // getString throws when sdkKey is absent, so only a key that is present but empty
                // takes the 1002 failure path.
                val sdkKey = appSettings.getString("sdkKey")
                if (sdkKey.isEmpty()) {
                    Log.e("BraviriaCustomAdapter", "sdkKey is empty.")
                    initializationListener?.onInitFailed(
                        1002,
                        "sdkKey is empty."
                    )
                    return
                }

                // Any exception from initialize is reported as failure 1000 with its text instead
                // of being rethrown.
                try {
                    mediationAdapter.initialize(context, sdkKey)
                    initializationListener?.onInitSuccess()
                } catch (e: Exception) {
                    Log.e("BraviriaCustomAdapter", "Couldn't initialize Braviria SDK", e)
                    initializationListener?.onInitFailed(
                        1000,
                        "Couldn't initialize Braviria SDK $e"
                    )
                }
            } else {
                initializationListener?.onInitSuccess()
            }
        }
    }

    private fun onActivateImpressionListening() {
        // compareAndSet lets only the first activation register with IronSource; later calls do
        // nothing.
        if (isImpressionListeningActive.compareAndSet(false, true)) {
            IronSource.addImpressionDataListener(this)
        }
    }

    override fun getAdapterVersion(): String = "0.0.2"

    override fun getNetworkSDKVersion(): String = mediationAdapter.version

    override fun setAdapterDebug(isDebuggable: Boolean) {
        super.setAdapterDebug(isDebuggable)
        mediationAdapter.enableDebug(isDebuggable)
    }

    override fun getLoadWhileShowSupportedState(ns: NetworkSettings) = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_NETWORK

    override fun onImpressionSuccess(impressionData: ImpressionData?) {
        // Impressions that arrive before initialization, and null ones, are dropped.
        if (mediationAdapter.isInitialized) {
            impressionData?.let {
                mediationAdapter.onImpressionSuccess(AdRevenue(it))
            }
        }
    }

    /**
     * Joins the tag and message with a space and hands them to the wrapped adapter's logger.
     */
    internal fun log(tag: String, message: String, error: Throwable? = null) {
        mediationAdapter.log("$tag $message", error)
    }
}
