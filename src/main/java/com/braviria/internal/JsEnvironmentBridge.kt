/*
 * Exposes SDK state to JavaScript in an ad WebView through @JavascriptInterface methods. Scripts
 * look values up by string key. getConfig answers from the remote config, with built-in defaults,
 * or from ApiConfig. getParameter answers from the device, app, user, session, consent and
 * preference sources passed to the constructor. Both return text, with strings wrapped in single
 * quotes. Orientation, safe-area and volume queries read the view model through requireViewModel.
 * debug forwards script log lines to LoggerRegistry. Android runs these methods on a WebView
 * background thread, not the main thread.
 */
package com.braviria.internal

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import com.braviria.BraviriaParams
import com.braviria.internal.Logger.Level
import kotlinx.coroutines.launch
import org.json.JSONObject

@Suppress("detekt:TooManyFunctions")
internal class JsEnvironmentBridge(
    private val params: BraviriaParams,
    private val config: ApiConfig,
    private val appInfo: AppInfo,
    private val userInfo: UserInfo,
    private val consentManager: ConsentManager,
    private val deviceInfo: DeviceInfo,
    private val networkStatsProvider: PrefsHolder,
    private val sessionManager: SessionManager,
) : AdWebBridgeBase("APTEnvAndroid", "APTEnv") {

    /**
     * Runs the base attachment first, then starts onAttachedWebView in the view model's coroutine
     * scope. That work therefore does not block the caller and is cancelled when the view model is
     * cleared.
     */
    override fun attachWebView(
        webView: WebView,
        webViewClient: AdWebViewClient,
        viewModel: AdViewModel
    ) {
        super.attachWebView(webView, webViewClient, viewModel)
        viewModel.viewModelScope.launch {
            onAttachedWebView(viewModel)
        }
    }

    @JavascriptInterface
    fun debug(msg: String, msgTimestamp: Long) {
        // A non-positive timestamp from the script, such as 0, is replaced with the current
        // wall-clock time. A positive one is kept, so the entry shows when the script logged it.
        val timestamp = msgTimestamp.takeIf { it > 0 } ?: System.currentTimeMillis()
        val logger = Logger.ADS
        val message = "[APTEnv] debug: $msg"
        // The entry goes straight to LoggerRegistry with the ADS tag and format, so the supplied
        // timestamp can be passed along. Nothing is formatted or logged while the registry is
        // disabled.
        if (LoggerRegistry.isEnabled()) {
            LoggerRegistry.log(logger.tag, Level.DEBUG, logger.format(message), timestamp)
        }
    }

    @JavascriptInterface
    fun getConfig(name: String): String {
        // Each remote-config key falls back to its companion default when remoteConfig is null or
        // the field holds no value. For example, eventsMaxRetries with no remote config yields
        // 100.
        val value: Any? = when (name) {
            BACKGROUND_URL_TIMEOUT -> config.remoteConfig?.backgroundUrlTimeout?.value
                ?: BACKGROUND_URL_TIMEOUT_DEFAULT_VALUE

            EVENTS_IS_VIEW_ENABLED -> config.remoteConfig?.eventsIsViewEnabled?.value
                ?: EVENTS_IS_VIEW_ENABLED_DEFAULT_VALUE

            EVENTS_BACKGROUND_URL_ERRORS_ENABLED -> config.remoteConfig?.eventsBackgroundUrlErrorsEnabled?.value
                ?: EVENTS_BACKGROUND_URL_ERRORS_ENABLED_DEFAULT_VALUE

            EVENTS_TIMEOUT -> config.remoteConfig?.eventsTimeout?.value ?: EVENTS_TIMEOUT_DEFAULT_VALUE
            EVENTS_MAX_RETRIES -> config.remoteConfig?.eventsMaxRetries?.value ?: EVENTS_MAX_RETRIES_DEFAULT_VALUE

            EVENTS_RETRY_TIMEOUT -> config.remoteConfig?.eventsRetryTimeout?.value
                ?: EVENTS_RETRY_TIMEOUT_DEFAULT_VALUE

            PREFETCH_FILE_REQUEST_TIMEOUT -> config.remoteConfig?.prefetchFileRequestTimeout?.value
                ?: PREFETCH_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE

            PREFETCH_FILE_REQUEST_RETRIES -> config.remoteConfig?.prefetchFileRequestRetries?.value
                ?: PREFETCH_FILE_REQUEST_RETRIES_DEFAULT_VALUE

            EVENTS_ERROR_SERVER_CALL_ENABLED -> config.remoteConfig?.eventsErrorServerCallEnabled?.value
                ?: EVENTS_ERROR_SERVER_CALL_ENABLED_DEFAULT_VALUE

            AD_CACHE_FILE_REQUEST_TIMEOUT -> config.remoteConfig?.adCacheFileRequestTimeout?.value
                ?: AD_CACHE_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE

            AD_CACHE_FILE_REQUEST_RETRIES -> config.remoteConfig?.adCacheFileRequestRetries?.value
                ?: AD_CACHE_FILE_REQUEST_RETRIES_DEFAULT_VALUE

            // These keys come from ApiConfig methods with no local default, and whatever those
            // return is passed on as it is.
            PREFETCH_TIMEOUT -> config.prefetchTimeout()
            SESSION_TIMEOUT -> config.sessionTimeout()
            API_URL_PREFIX -> config.apiUrlPrefix()
            API_HOST -> config.apiHost()
            DEBUG_ENABLED -> config.isDebugEnabled()
            DEBUG_REMOTE_ENABLED -> config.remoteConfig?.debugRemoteEnabled?.value
                ?: DEBUG_REMOTE_ENABLED_DEFAULT_VALUE

            else -> {
                // An unknown key is logged at debug level and yields null, which the return line
                // turns into the text null.
                Logger.ADS.debug("APTEnv#getConfig unknown key: $name")
                null
            }
        }

        // Strings are wrapped in single quotes and everything else goes through toString. For
        // example, "abc" returns 'abc', 60000L returns 60000, false returns false and null returns
        // null.
        return if (value is String) "\'$value\'" else value.toString()
    }

    /**
     * Returns the numeric value of the view model's current display mode.
     */
    @JavascriptInterface
    fun getOrientation(): Int = requireViewModel().displayMode.value

    @JavascriptInterface
    fun getParameter(name: String): String {
        // Uses the same lookup shape as getConfig, but there are no defaults here, so a null
        // source value comes back as the text null.
        val value: Any? = when (name) {
            SDK_VERSION -> "0.0.2"
            OS_NAME -> "Android"
            OS_VERSION -> deviceInfo.osVersion.value
            OS_LANG -> deviceInfo.osLang.value
            OS_TIMEZONE -> deviceInfo.osTimezone.value
            DEVICE_MANUFACTURER -> deviceInfo.manufacturer.value
            DEVICE_MODEL -> deviceInfo.deviceModel.value
            DEVICE_UI_MODE -> deviceInfo.uiMode()
            // A device id set in the params takes precedence, and the advertising-id source is
            // asked only when that id is null.
            DEVICE_MRGS_ID -> deviceInfo.params.mrgsDeviceId
                ?: deviceInfo.advertisingIds.getId(AdvertisingIdType.MRGS_DEVICE_ID)

            DEVICE_ANDROID_ID -> params.deviceAndroidId
            DEVICE_IMEI -> params.deviceImei
            DEVICE_MAC -> params.deviceMac
            DEVICE_HAS_TOUCHSCREEN -> deviceInfo.hasTouchscreen.value
            DEVICE_USER_AGENT -> deviceInfo.userAgent
            DEVICE_CONNECTION_TYPE -> deviceInfo.connectionType()
            DEVICE_CELL_CONNECTION_TYPE -> deviceInfo.cellConnectionType()
            DEVICE_ASID -> deviceInfo.advertisingIds.getId(AdvertisingIdType.ASID)
            DEVICE_AFID -> deviceInfo.advertisingIds.getId(AdvertisingIdType.AFID)
            DEVICE_OAID -> deviceInfo.advertisingIds.getId(AdvertisingIdType.OAID)
            DEVICE_GAID -> deviceInfo.advertisingIds.getId(AdvertisingIdType.GAID)
            DEVICE_ODID -> deviceInfo.advertisingIds.getId(AdvertisingIdType.ODID)
            // These three flags report whether an advertising-id source is available, pairing GMS
            // with GAID, HMS with OAID and AF with AFID.
            DEVICE_HAS_GMS -> deviceInfo.advertisingIds.isAvailable(AdvertisingIdType.GAID)
            DEVICE_HAS_HMS -> deviceInfo.advertisingIds.isAvailable(AdvertisingIdType.OAID)
            DEVICE_HAS_AF -> deviceInfo.advertisingIds.isAvailable(AdvertisingIdType.AFID)
            DEVICE_SCREEN_WIDTH -> deviceInfo.screenWidth.value
            DEVICE_SCREEN_HEIGHT -> deviceInfo.screenHeight.value
            // Converted to Float so the text always has a decimal part; for example, 2 is returned
            // as 2.0.
            DEVICE_SCREEN_DENSITY -> deviceInfo.screenDensity.value.toFloat()
            DEVICE_IS_ROOTED -> deviceInfo.isRooted.value
            DEVICE_OPERATOR_NAME -> deviceInfo.operatorName.value
            DEVICE_OPERATOR_PLMN -> deviceInfo.operatorPlmn.value
            // Reads the current Android configuration on every call. Portrait and landscape map to
            // the matching Orientation, and undefined or any other value becomes AUTO before its
            // value is returned.
            DEVICE_SCREEN_ORIENTATION -> deviceInfo.context.resources.configuration.orientation
                .let {
                    when (it) {
                        Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
                        Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
                        else -> Orientation.AUTO
                    }
                }
                .value

            APP_BUNDLE -> appInfo.appBundle.value
            APP_INSTALLER_NAME -> appInfo.appInstallerName.value
            APP_LANG -> appInfo.appLang.value
            APP_VERSION -> appInfo.appVersion.value
            APP_BUILD -> appInfo.appBuild.value
            APP_INSTALL_TIMESTAMP -> {
                // The key constant doubles as the preference name. A value of -1 marks a missing
                // entry and is returned unchanged. A stored value is divided by 1000 with integer
                // division, so 123456 becomes 123.
                val installTimestamp: Long =
                    appInfo.prefs.value.getLong(APP_INSTALL_TIMESTAMP, -1L)
                if (installTimestamp != -1L) installTimestamp.div(1000) else installTimestamp
            }

            ID_APP_INSTANCE -> appInfo.appInstanceId.value
            APP_USER_EMAIL -> userInfo.email
            ID_APP_USER -> userInfo.idAppUser
            ID_APP_USER_PLATFORM -> userInfo.idAppUserMyGames
            APP_USER_AGE -> userInfo.age
            APP_USER_GENDER -> userInfo.gender.id
            // Session fields are read from the current session at call time, so counts and prices
            // reflect the moment the script asks.
            ID_SESSION -> sessionManager.session.id
            SESSION_START -> sessionManager.session.startTime
            SESSION_ADS_SHOWN -> sessionManager.session.adsShown
            SESSION_ADS_ERRORS -> sessionManager.session.adsErrors
            SESSION_ADS_AVG_PRICE -> sessionManager.session.adsAvgPrice
            SESSION_ADS_MAX_PRICE -> sessionManager.session.adsMaxPrice
            GDPR_APPLIES -> params.gdprApplies
            // When no provider is registered for the id type, the status defaults to true, so a
            // missing source reads as limited ad tracking; the HMS and AF variants below follow
            // the same rule.
            APP_LAT_STATUS -> deviceInfo.advertisingIds.providers[AdvertisingIdType.GAID]
                ?.isLimitAdTrackingEnabled() ?: true

            APP_LAT_STATUS_HMS -> deviceInfo.advertisingIds.providers[AdvertisingIdType.OAID]
                ?.isLimitAdTrackingEnabled() ?: true

            APP_LAT_STATUS_AF -> deviceInfo.advertisingIds.providers[AdvertisingIdType.AFID]
                ?.isLimitAdTrackingEnabled() ?: true

            TCF_GDPR_APPLIES -> consentManager.gdprApplies
            // Prefers the IABTCF_TCString entry and falls back to IABConsent_ConsentString; if
            // both are missing the result is null.
            TCF_CONSENT_STRING -> (
                consentManager.prefs.value.getString(
                    IAB_TCF_CONSENT_STRING,
                    null
                ) ?: consentManager.prefs.value
                    .getString(IAB_CONSENT_STRING, null)
                )

            // The GPP and US privacy values are read directly from the same consent preferences
            // under their IAB keys, with null when absent.
            GPP_CONSENT_STRING -> consentManager.prefs.value
                .getString(IAB_GPP_CONSENT_STRING, null)

            GPP_SECTIONS_APPLIES -> consentManager.prefs.value
                .getString(IAB_GPP_SECTION_ID, null)

            US_PRIVACY_CONSENT_STRING -> consentManager.prefs.value
                .getString(IAB_US_PRIVACY_STRING, null)

            // These two come from the params, unlike the TCF, GPP and US privacy keys above, which
            // read the consent preferences.
            CONSENT_STRING -> params.consentString
            SECTIONS_APPLIES -> params.sectionsApplies
            // As with the install timestamp, the key constant is also the preference name, and 0
            // is returned when nothing is stored.
            TS_LAST_SERVER -> networkStatsProvider.prefs.value
                .getLong(TS_LAST_SERVER, 0L)

            TS_LAST_CLIENT -> networkStatsProvider.prefs.value
                .getLong(TS_LAST_CLIENT, 0L)

            else -> {
                Logger.ADS.debug("APTEnv#getParameter unknown key: $name")
                null
            }
        }

        // Uses the same quoting as getConfig, so an id "a1" returns 'a1' and a missing consent
        // string returns null.
        return if (value is String) "\'$value\'" else value.toString()
    }

    @JavascriptInterface
    fun getScreenSafeAreas(): String {
        // Serialises the view model's safe area as a JSON object with top, right, bottom and left
        // fields; JSONObject does not fix the key order.
        val safeRect = requireViewModel().safeArea
        return JSONObject().apply {
            put("top", safeRect.top)
            put("right", safeRect.right)
            put("bottom", safeRect.bottom)
            put("left", safeRect.left)
        }.toString()
    }

    @JavascriptInterface
    fun getSystemVolume(): Int {
        // Taken outside the try so the catch block can dispatch the error through it.
        val webViewVm = requireViewModel()
        return try {
            val audio = webViewVm.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The music stream volume becomes a percentage of its maximum, truncated by toInt; for
            // example, level 7 of a maximum of 15 gives 46.
            val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
            (audio.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume * 100).toInt()
        } catch (e: Exception) {
            // Any exception, such as a failed cast of the system service, is wrapped, logged and
            // dispatched as a SYSTEM_VOLUME error event. The script then gets the default level,
            // so it still receives a number.
            val exVolume = SystemVolumeException(e)
            Logger.ADS.error("Couldn't get system volume", exVolume)
            webViewVm.dispatch(ErrorEvent(exVolume, ErrorCategory.SYSTEM_VOLUME))
            DEFAULT_SYSTEM_VOLUME_LEVEL
        }
    }

    /**
     * Each key name is the string a script passes to getConfig or getParameter.
     * APP_INSTALL_TIMESTAMP, TS_LAST_SERVER and TS_LAST_CLIENT are also preference names, so
     * renaming them changes which stored entries are read.
     */
    internal companion object {

        const val SDK_VERSION = "sdkVersion"
        const val OS_NAME = "osName"
        const val OS_VERSION = "osVersion"
        const val OS_LANG = "osLang"
        const val OS_TIMEZONE = "osTimezone"
        const val DEVICE_MANUFACTURER = "deviceManufacturer"
        const val DEVICE_MODEL = "deviceModel"
        const val DEVICE_UI_MODE = "deviceUiMode"
        const val DEVICE_MRGS_ID = "deviceMrgsId"
        const val DEVICE_ANDROID_ID = "deviceAndroidId"
        const val DEVICE_IMEI = "deviceImei"
        const val DEVICE_MAC = "deviceMac"
        const val DEVICE_HAS_TOUCHSCREEN = "deviceHasTouchscreen"
        const val DEVICE_USER_AGENT = "deviceUserAgent"
        const val DEVICE_CONNECTION_TYPE = "deviceConnectionType"
        const val DEVICE_CELL_CONNECTION_TYPE = "deviceCellConnectionType"
        const val DEVICE_ASID = "deviceAsid"
        const val DEVICE_AFID = "deviceAfid"
        const val DEVICE_OAID = "deviceOaid"
        const val DEVICE_GAID = "deviceGaid"
        const val DEVICE_ODID = "deviceOdid"
        const val DEVICE_HAS_GMS = "deviceHasGms"
        const val DEVICE_HAS_HMS = "deviceHasHms"
        const val DEVICE_HAS_AF = "deviceHasAf"
        const val DEVICE_SCREEN_WIDTH = "deviceScreenWidth"
        const val DEVICE_SCREEN_HEIGHT = "deviceScreenHeight"
        const val DEVICE_SCREEN_DENSITY = "deviceScreenDensity"
        const val DEVICE_IS_ROOTED = "deviceIsRooted"
        const val DEVICE_OPERATOR_NAME = "deviceOperatorName"
        const val DEVICE_OPERATOR_PLMN = "deviceOperatorPlmn"
        const val DEVICE_SCREEN_ORIENTATION = "deviceScreenOrientation"
        const val APP_BUNDLE = "appBundle"
        const val APP_LANG = "appLang"
        const val APP_VERSION = "appVersion"
        const val APP_BUILD = "appBuild"
        const val APP_INSTALLER_NAME = "appInstallerName"
        const val APP_INSTALL_TIMESTAMP = "appInstallTimestamp"
        const val ID_APP_INSTANCE = "idAppInstance"
        const val APP_USER_EMAIL = "appUserEmail"
        const val ID_APP_USER = "idAppUser"
        const val ID_APP_USER_PLATFORM = "idAppUserMyGames"
        const val APP_USER_AGE = "appUserAge"
        const val APP_USER_GENDER = "appUserGender"
        const val ID_SESSION = "idSession"
        const val SESSION_START = "sessionStart"
        const val SESSION_ADS_SHOWN = "sessionAdsShown"
        const val SESSION_ADS_ERRORS = "sessionAdsErrors"
        const val SESSION_ADS_AVG_PRICE = "sessionAdsAvgPrice"
        const val SESSION_ADS_MAX_PRICE = "sessionAdsMaxPrice"
        const val GDPR_APPLIES = "gdprApplies"
        const val APP_LAT_STATUS = "appLatStatus"
        const val APP_LAT_STATUS_HMS = "appLatStatusHms"
        const val APP_LAT_STATUS_AF = "appLatStatusAf"
        const val TCF_GDPR_APPLIES = "tcfGdprApplies"
        const val TCF_CONSENT_STRING = "tcfConsentString"
        const val US_PRIVACY_CONSENT_STRING = "usPrivacyConsentString"
        const val GPP_CONSENT_STRING = "gppConsentString"
        const val GPP_SECTIONS_APPLIES = "gppSectionsApplies"
        /**
         * These IAB names are only preference keys read from the consent preferences; getParameter
         * has no branch for them, so a script passing one gets null.
         */
        const val IAB_CONSENT_STRING = "IABConsent_ConsentString"
        const val IAB_TCF_CONSENT_STRING = "IABTCF_TCString"
        const val IAB_GPP_CONSENT_STRING = "IABGPP_HDR_GppString"
        const val IAB_GPP_SECTION_ID = "IABGPP_GppSID"
        const val IAB_US_PRIVACY_STRING = "IABUSPrivacy_String"
        const val SECTIONS_APPLIES = "sectionsApplies"
        const val CONSENT_STRING = "consentString"
        const val TS_LAST_SERVER = "tsLastServer"
        const val TS_LAST_CLIENT = "tsLastClient"

        /**
         * Each remote-config key below is paired with its default. The default's Kotlin type
         * (Long, Int or Boolean) decides the text getConfig returns, such as 120000, 4 or false.
         */
        const val AD_CACHE_FILE_REQUEST_TIMEOUT = "adCacheFileRequestTimeout"
        const val AD_CACHE_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE = 120_000L

        const val AD_CACHE_FILE_REQUEST_RETRIES = "adCacheFileRequestRetries"
        const val AD_CACHE_FILE_REQUEST_RETRIES_DEFAULT_VALUE = 4

        const val BACKGROUND_URL_TIMEOUT = "backgroundUrlTimeout"
        const val BACKGROUND_URL_TIMEOUT_DEFAULT_VALUE = 60_000L

        const val EVENTS_IS_VIEW_ENABLED = "eventsIsViewEnabled"
        const val EVENTS_IS_VIEW_ENABLED_DEFAULT_VALUE = false

        const val EVENTS_BACKGROUND_URL_ERRORS_ENABLED = "eventsBackgroundUrlErrorsEnabled"
        const val EVENTS_BACKGROUND_URL_ERRORS_ENABLED_DEFAULT_VALUE = false

        const val EVENTS_TIMEOUT = "eventsTimeout"
        const val EVENTS_TIMEOUT_DEFAULT_VALUE = 60_000L

        const val EVENTS_MAX_RETRIES = "eventsMaxRetries"
        const val EVENTS_MAX_RETRIES_DEFAULT_VALUE = 100

        const val EVENTS_RETRY_TIMEOUT = "eventsRetryTimeout"
        const val EVENTS_RETRY_TIMEOUT_DEFAULT_VALUE = 120_000L

        const val EVENTS_ERROR_SERVER_CALL_ENABLED = "eventsErrorServerCallEnabled"
        const val EVENTS_ERROR_SERVER_CALL_ENABLED_DEFAULT_VALUE = false

        const val PREFETCH_FILE_REQUEST_TIMEOUT = "prefetchFileRequestTimeout"
        const val PREFETCH_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE = 60_000L

        const val PREFETCH_FILE_REQUEST_RETRIES = "prefetchFileRequestRetries"
        const val PREFETCH_FILE_REQUEST_RETRIES_DEFAULT_VALUE = 2

        /**
         * These keys are answered by ApiConfig and have no local default, except
         * DEBUG_REMOTE_ENABLED, which reads the remote config and falls back to false.
         */
        const val PREFETCH_TIMEOUT = "prefetchTimeout"
        const val SESSION_TIMEOUT = "sessionTimeout"
        const val API_URL_PREFIX = "apiUrlPrefix"
        const val API_HOST = "apiHost"
        const val DEBUG_ENABLED = "debugEnabled"
        const val DEBUG_REMOTE_ENABLED = "debugRemoteEnabled"
        const val DEBUG_REMOTE_ENABLED_DEFAULT_VALUE = false

        /**
         * getSystemVolume returns this when the level cannot be read; 100 is the top of its
         * percentage range.
         */
        const val DEFAULT_SYSTEM_VOLUME_LEVEL = 100
    }
}
