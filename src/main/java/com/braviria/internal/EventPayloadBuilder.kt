/*
 * Gathers app, device, consent, session, network-timestamp and advertising-id values into one flat
 * key/value map and attaches it to outgoing messages. configure skips CUSTOM_URL messages; for
 * every other message it calls collectParams, resolves a device id, and hands both to
 * ConfigRequestModifier through message.modify. collectParams reads values from the injected info
 * objects and IAB consent strings from the consent manager's preferences. It switches to
 * MainThread.apiDispatcher only for the two stored server and client timestamps. Optional
 * advertising ids appear in the map only when their type reports availability and the fetch
 * returns non-null.
 */
package com.braviria.internal

import android.content.res.Configuration
import com.braviria.BraviriaParams
import kotlinx.coroutines.withContext

internal class EventPayloadBuilder(
    val appKey: String,
    val config: ApiConfig,
    val params: BraviriaParams,
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val userInfo: UserInfo,
    val consentManager: ConsentManager,
    val sessionProvider: ValueProvider<Session>,
    val networkStatsProvider: PrefsHolder,
) {
    /**
     * CUSTOM_URL messages come back untouched; every other type is rebuilt by
     * ConfigRequestModifier with freshly collected params and an id.
     */
    suspend fun configure(message: Message): Message {
        if (message.type == MessageType.CUSTOM_URL) return message

        // Here params is the collected map, not the class's BraviriaParams property.
        val params = collectParams()

        // A configured mrgsDeviceId wins and is wrapped with false as IdInfo's second argument, so
        // fetchId(MRGS_DEVICE_ID) runs only when it is null; idInfo can still be null if that
        // fetch returns null.
        val idInfo = deviceInfo.params.mrgsDeviceId?.let { IdInfo(it, false) }
            ?: deviceInfo.advertisingIds.fetchId(AdvertisingIdType.MRGS_DEVICE_ID)

        return message.modify(ConfigRequestModifier(this, params, idInfo))
    }

    /**
     * Builds a new map on every call, so the values reflect state at call time; return@apply below
     * only ends the block early and the map is still returned.
     */
    suspend fun collectParams(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        // Inside this block params names the map being filled, not the BraviriaParams property.
        val params = this
        params["sdkVersion"] = "0.0.2"

        params["appBundle"] = appInfo.appBundle.value
        params["appInstallerName"] = appInfo.appInstallerName.value
        params["idAppInstance"] = appInfo.appInstanceId.value

        // Stored in milliseconds; -1 means unknown and is passed through unchanged
        val installTimestamp = appInfo.prefs.value.getLong("appInstallTimestamp", -1L)
        // Example: 1700000000123 becomes 1700000000, because Long division truncates.
        params["appInstallTimestamp"] = if (installTimestamp != -1L) installTimestamp / 1000 else installTimestamp
        params["appVersion"] = appInfo.appVersion.value
        params["appBuild"] = appInfo.appBuild.value
        params["appLang"] = appInfo.appLang.value

        params["deviceModel"] = deviceInfo.deviceModel.value
        params["deviceManufacturer"] = deviceInfo.manufacturer.value
        params["deviceScreenHeight"] = deviceInfo.screenHeight.value
        params["deviceScreenWidth"] = deviceInfo.screenWidth.value
        params["deviceHasTouchscreen"] = deviceInfo.hasTouchscreen.value
        params["deviceScreenDensity"] = deviceInfo.screenDensity.value.toFloat()

        params["osName"] = "Android"
        params["deviceIsRooted"] = deviceInfo.isRooted.value
        params["deviceUserAgent"] = deviceInfo.userAgent
        params["deviceOperatorName"] = deviceInfo.operatorName.value
        params["deviceOperatorPlmn"] = deviceInfo.operatorPlmn.value
        params["osVersion"] = deviceInfo.osVersion.value
        params["osLang"] = deviceInfo.osLang.value
        params["osTimezone"] = deviceInfo.osTimezone.value

        val orientation = deviceInfo.context.resources.configuration.orientation
        // Any orientation other than portrait or landscape, such as ORIENTATION_UNDEFINED, is
        // reported as AUTO; the enum's value is stored, not the enum itself.
        params["deviceScreenOrientation"] = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
            else -> Orientation.AUTO
        }.value

        params["deviceConnectionType"] = deviceInfo.connectionType()
        params["deviceCellConnectionType"] = deviceInfo.cellConnectionType()
        params["deviceUiMode"] = deviceInfo.uiMode()
        params["webviewEnabled"] = deviceInfo.webviewEnabled

        params["tcfGdprApplies"] = consentManager.gdprApplies

        // Missing IAB keys become empty strings rather than null, so these consent keys are always
        // present in the map.
        params["gppSectionsApplies"] =
            consentManager.prefs.value.getString("IABGPP_GppSID", null) ?: ""

        params["usPrivacyConsentString"] =
            consentManager.prefs.value.getString("IABUSPrivacy_String", null) ?: ""
        // The TCF v2 key is preferred; the older IABConsent_ConsentString key is read only when it
        // is absent.
        val tcfConsentString =
            consentManager.prefs.value.getString("IABTCF_TCString", null)
                ?: consentManager.prefs.value.getString("IABConsent_ConsentString", null)
        params["tcfConsentString"] = tcfConsentString ?: ""
        params["gppConsentString"] =
            consentManager.prefs.value.getString("IABGPP_HDR_GppString", null) ?: ""

        // get() is called once, so all six session fields come from the same Session object.
        val session = sessionProvider.get()
        params["idSession"] = session.id
        params["sessionStart"] = session.startTime
        params["sessionAdsShown"] = session.adsShown
        params["sessionAdsErrors"] = session.adsErrors
        params["sessionAdsMaxPrice"] = session.adsMaxPrice
        params["sessionAdsAvgPrice"] = session.adsAvgPrice

        // The two loads run one after another on apiDispatcher, and the coroutine resumes on its
        // caller's dispatcher afterward.
        params["tsLastServer"] = withContext(MainThread.apiDispatcher.value) {
            networkStatsProvider.loadLastServerTimestamp()
        }
        params["tsLastClient"] = withContext(MainThread.apiDispatcher.value) {
            networkStatsProvider.loadLastClientTimestamp()
        }

        // ASID is only queried when Google services are present
        val hasGms = deviceInfo.advertisingIds.isAvailable(AdvertisingIdType.GAID)
        params["deviceHasGms"] = hasGms
        // deviceGaid and appLatStatus are both left out when the GAID fetch returns null; the ASID
        // fetch runs regardless of that result.
        if (hasGms) {
            val idInfo = deviceInfo.advertisingIds.fetchId(AdvertisingIdType.GAID)
            if (idInfo != null) {
                params["deviceGaid"] = idInfo.id
                params["appLatStatus"] = idInfo.isLimitAdTracking
            }

            val asid = deviceInfo.advertisingIds.fetchId(AdvertisingIdType.ASID)
            asid?.let { params["deviceAsid"] = it.id }
        }

        // ODID is only queried when Huawei services are present
        val hasHms = deviceInfo.advertisingIds.isAvailable(AdvertisingIdType.OAID)
        params["deviceHasHms"] = hasHms
        if (hasHms) {
            val idInfo = deviceInfo.advertisingIds.fetchId(AdvertisingIdType.OAID)
            if (idInfo != null) {
                params["deviceOaid"] = idInfo.id
                params["appLatStatusHms"] = idInfo.isLimitAdTracking
            }

            val odid = deviceInfo.advertisingIds.fetchId(AdvertisingIdType.ODID)
            odid?.let { params["deviceOdid"] = it.id }
        }

        val hasAf = deviceInfo.advertisingIds.isAvailable(AdvertisingIdType.AFID)
        params["deviceHasAf"] = hasAf
        // Without AF availability the block ends here, and the map still carries deviceHasAf =
        // false.
        if (!hasAf) return@apply

        val afid = deviceInfo.advertisingIds.fetchId(AdvertisingIdType.AFID)
        if (afid != null) {
            params["deviceAfid"] = afid.id
            params["appLatStatusAf"] = afid.isLimitAdTracking
        }
    }
}
