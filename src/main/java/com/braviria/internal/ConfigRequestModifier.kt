/*
 * Fills the post parameters of a pending request with the app key, an environment map, a map of
 * user and privacy fields, and a JSON block of SDK settings. Each remote setting falls back to a
 * default when the remote config, the setting or its value is null, so every fixed key in the
 * settings block is always written. Extra remote settings are copied last and can replace any
 * fixed key of the same name. Invoking it again overwrites the same four parameter keys.
 */
package com.braviria.internal

import com.braviria.internal.JsEnvironmentBridge.Companion.AD_CACHE_FILE_REQUEST_RETRIES_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.AD_CACHE_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.BACKGROUND_URL_TIMEOUT_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.EVENTS_MAX_RETRIES_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.EVENTS_RETRY_TIMEOUT_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.EVENTS_TIMEOUT_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.PREFETCH_FILE_REQUEST_RETRIES_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.PREFETCH_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE
import org.json.JSONObject

internal class ConfigRequestModifier(
    private val config: EventPayloadBuilder,
    private val env: Map<String, Any?>,
    private val deviceInfo: IdInfo?
) : (PendingRequest) -> Unit {

    override fun invoke(request: PendingRequest) {
        request.postParams["appKey"] = config.appKey
        request.postParams["env"] = env
        // Missing user and privacy strings become empty strings instead of null, and gender is
        // sent as its id, while age and gdprApplies pass through unchanged.
        request.postParams["app"] = config.userInfo.run {
            mutableMapOf(
                "idAppUser" to (idAppUser ?: ""),
                "appUserEmail" to (email ?: ""),
                "idAppUserMyGames" to (idAppUserMyGames ?: ""),
                "appUserGender" to gender.id,
                "appUserAge" to age,
                "deviceMrgsId" to (deviceInfo?.id ?: ""),
                "gdprApplies" to config.params.gdprApplies,
                "sectionsApplies" to (config.params.sectionsApplies ?: ""),
                "consentString" to (config.params.consentString ?: ""),
                "usPrivacyConsentString" to (config.params.usPrivacyConsentString ?: ""),
                "deviceAndroidId" to (config.params.deviceAndroidId ?: ""),
                "deviceImei" to (config.params.deviceImei ?: ""),
                "deviceMac" to (config.params.deviceMac ?: "")
            )
        }
        // The settings block is built as a JSONObject, while env and app are stored as plain maps.
        request.postParams["conf"] = JSONObject().apply {
            config.config.run {
                put("debugEnabled", isDebugEnabled())
                // Each chain of the form remoteConfig?.x?.value ?: fallback gives the fallback
                // whether the remote config is absent, the setting is absent or its value is null.
                // For example, with no remote config this key becomes false.
                put("debugRemoteEnabled", remoteConfig?.debugRemoteEnabled?.value ?: false)
                put("apiHost", apiHost())
                put("apiUrlPrefix", apiUrlPrefix())
                put("sessionTimeout", sessionTimeout())
                put("prefetchTimeout", prefetchTimeout())
                // The numeric fallbacks are the default constants imported from the
                // JsEnvironmentBridge companion, so both places share one set of values.
                put("backgroundUrlTimeout", remoteConfig?.backgroundUrlTimeout?.value ?: BACKGROUND_URL_TIMEOUT_DEFAULT_VALUE)
                put("eventsTimeout", remoteConfig?.eventsTimeout?.value ?: EVENTS_TIMEOUT_DEFAULT_VALUE)
                put("eventsMaxRetries", remoteConfig?.eventsMaxRetries?.value ?: EVENTS_MAX_RETRIES_DEFAULT_VALUE)
                put("eventsRetryTimeout", remoteConfig?.eventsRetryTimeout?.value ?: EVENTS_RETRY_TIMEOUT_DEFAULT_VALUE)
                put(
                    "eventsBackgroundUrlErrorsEnabled",
                    remoteConfig?.eventsBackgroundUrlErrorsEnabled?.value ?: false
                )
                put(
                    "eventsErrorServerCallEnabled",
                    remoteConfig?.eventsErrorServerCallEnabled?.value ?: false
                )
                put("eventsIsViewEnabled", remoteConfig?.eventsIsViewEnabled?.value ?: false)
                put(
                    "prefetchFileRequestRetries",
                    remoteConfig?.prefetchFileRequestRetries?.value ?: PREFETCH_FILE_REQUEST_RETRIES_DEFAULT_VALUE
                )
                put(
                    "prefetchFileRequestTimeout",
                    remoteConfig?.prefetchFileRequestTimeout?.value ?: PREFETCH_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE
                )
                put(
                    "adCacheFileRequestRetries",
                    remoteConfig?.adCacheFileRequestRetries?.value ?: AD_CACHE_FILE_REQUEST_RETRIES_DEFAULT_VALUE
                )
                put(
                    "adCacheFileRequestTimeout",
                    remoteConfig?.adCacheFileRequestTimeout?.value ?: AD_CACHE_FILE_REQUEST_TIMEOUT_DEFAULT_VALUE
                )
                // The partner name and version fall back to literal strings here instead of shared
                // constants, so changing them means editing these lines.
                put("omidPartnerName", remoteConfig?.omidPartnerName?.value ?: "Braviria")
                put("omidPartnerVersion", remoteConfig?.omidPartnerVersion?.value ?: "1.5.0")
                // Every extra key is put after the fixed keys. If extraSettings holds
                // eventsTimeout, for example, its value replaces the one written above. Keys are
                // copied in the order the iterator returns them.
                remoteConfig?.extraSettings?.value?.let { extraSettings ->
                    val extraSettingsKeys = extraSettings.keys()
                    while (extraSettingsKeys.hasNext()) {
                        val key = extraSettingsKeys.next()
                        put(key, extraSettings.get(key))
                    }
                }
            }
        }
    }
}
