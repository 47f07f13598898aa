@file:Suppress("DEPRECATION")

package com.braviria.internal

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.webkit.WebViewCompat
import com.braviria.BraviriaParams

/**
 * Device values sent with every message and readable by ad pages. Fixed values are read once, on
 * first use; the network state and the UI mode are read on every call. The network state comes
 * from NetworkInfo, which every supported API level has.
 */
internal class DeviceInfo(
    val context: Context,
    val params: BraviriaParams,
    val advertisingIds: AdvertisingIds,
) {
    val deviceModel: Lazy<String> = lazy(DeviceModelName)
    val manufacturer: Lazy<String> = lazy(ManufacturerName)
    val osVersion: Lazy<String?> = lazy(OsVersionProvider)
    val osTimezone: Lazy<String> = lazy(TimezoneOffsetProvider)
    val operatorName: Lazy<String> = lazy(OperatorNameProvider(this))
    val operatorPlmn: Lazy<String> = lazy(OperatorPlmnProvider(this))
    val screenDensity: Lazy<Float> = lazy(DisplayDensityProvider(this))
    val screenHeight: Lazy<String> = lazy(DisplayHeightProvider(this))
    val isRooted: Lazy<Boolean> = lazy(RootDetector)

    /**
     * Width in physical pixels as a decimal string, e.g. "1080".
     */
    val screenWidth: Lazy<String> = lazy { context.resources.displayMetrics.widthPixels.toString() }

    val hasTouchscreen: Lazy<Boolean> = lazy {
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    }

    /**
     * The system language (not the app's), e.g. "en"; "" when none is set.
     */
    val osLang: Lazy<String> = lazy {
        ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.language ?: ""
    }

    /**
     * The WebView's default user agent, or the HTTP agent of the VM when WebView is not usable.
     */
    val userAgent: String? by lazy {
        try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            Logger.CORE.error("Couldn't get WebView user agent", e)
            System.getProperty("http.agent")
        }
    }

    /**
     * True when a WebView package is installed and enabled.
     */
    val webviewEnabled: Boolean
        get() = try {
            WebViewCompat.getCurrentWebViewPackage(context)?.applicationInfo?.enabled == true
        } catch (e: Exception) {
            Logger.CORE.error("Couldn't check WebView package", e)
            false
        }

    /**
     * "wifi", "cellular", "ethernet", "other", or "none" when there is no connected network.
     */
    fun connectionType(): String {
        val info = activeNetwork() ?: return NONE
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> "cellular"
            ConnectivityManager.TYPE_ETHERNET -> "ethernet"
            else -> "other"
        }
    }

    /**
     * The generation of the active cellular network ("2g" to "5g", or "unknown"); "none" when the
     * active network is not cellular.
     */
    fun cellConnectionType(): String {
        val info = activeNetwork()
        if (info == null || info.type != ConnectivityManager.TYPE_MOBILE) return NONE
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2g"

            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3g"

            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4g"
            TelephonyManager.NETWORK_TYPE_NR -> "5g"
            else -> "unknown"
        }
    }

    /**
     * The UI mode type: "normal", "desk", "car", "television", "appliance", "watch", "vrheadset"
     * or "undefined".
     */
    fun uiMode(): String = when (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) {
        Configuration.UI_MODE_TYPE_NORMAL -> "normal"
        Configuration.UI_MODE_TYPE_DESK -> "desk"
        Configuration.UI_MODE_TYPE_CAR -> "car"
        Configuration.UI_MODE_TYPE_TELEVISION -> "television"
        Configuration.UI_MODE_TYPE_APPLIANCE -> "appliance"
        Configuration.UI_MODE_TYPE_WATCH -> "watch"
        Configuration.UI_MODE_TYPE_VR_HEADSET -> "vrheadset"
        else -> "undefined"
    }

    /**
     * True when the active network is connected. When the state can't be read, true, so that
     * sending is still tried.
     */
    fun hasInternetConnection(): Boolean = try {
        connectivityManager()?.activeNetworkInfo?.isConnected ?: false
    } catch (e: Exception) {
        Logger.CORE.error("Couldn't check internet connection", e)
        true
    }

    private fun activeNetwork(): NetworkInfo? = try {
        connectivityManager()?.activeNetworkInfo?.takeIf { it.isConnected }
    } catch (e: Exception) {
        Logger.CORE.error("Couldn't get active network", e)
        null
    }

    private fun connectivityManager(): ConnectivityManager? =
        ContextCompat.getSystemService(context, ConnectivityManager::class.java)

    private companion object {
        const val NONE = "none"
    }
}
