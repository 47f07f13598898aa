/*
 * Wraps the server's configuration JSON and exposes its entries as lazily parsed typed properties.
 * Each delegated property reads originalJson once on first access and keeps that result. Missing
 * boolean flags fall back to the default given to optBoolean, while the Lazy-typed values below
 * json yield null when absent.
 */
package com.braviria.internal

import org.json.JSONObject

/**
 * Because every property caches its first read, a change to originalJson after that first access
 * is not seen by that property.
 */
internal class RemoteConfig(val originalJson: JSONObject) {
    val skipAdjustAttribution by lazy { originalJson.optBoolean("skipAdjustAttribution", false) }
    /**
     * useAppsFlyer and enableDirectAdjustSCK default to true when the key is missing or not
     * convertible to a boolean; the other flags here default to false.
     */
    val useAppsFlyer by lazy { originalJson.optBoolean("useAppsFlyer", true) }
    val skipFirebaseRC by lazy { originalJson.optBoolean("skipFirebaseRC", false) }
    val skipAppSetId by lazy { originalJson.optBoolean("skipAppSetId", false) }
    val gdprEnforced by lazy { originalJson.optBoolean("gdprEnforced", false) }
    val eeaCountries by lazy {
        // optString returns "" for a missing key, which splits into a one-element list holding "";
        // "DE,FR" gives ["DE", "FR"], and spaces are kept, so "DE, FR" gives ["DE", " FR"].
        originalJson.optString("eeaCountries").split(",")
    }
    val disableIronSource by lazy { originalJson.optBoolean("disableIronSource", false) }
    val skipVastUrls by lazy { originalJson.optBoolean("skipVastUrls", false) }
    val skipSystemCallbacks by lazy { originalJson.optBoolean("skipSystemCallbacks", false) }
    val allowAdjustTracking by lazy { originalJson.optBoolean("allowAdjustTracking", false) }
    val usePerformanceWatcher by lazy { originalJson.optBoolean("usePerformanceWatcher", false) }
    val fbAuctionTypeWorkaround by lazy { originalJson.optBoolean("fbAuctionTypeWorkaround", false) }
    val subSelectHeaderWorkaround by lazy { originalJson.optBoolean("subSelectHeaderWorkaround", false) }
    val enableDirectAdjustSCK by lazy { originalJson.optBoolean("enableDirectAdjustSCK", true) }
    val offlineModeCheckWorkaround by lazy { originalJson.optBoolean("offlineModeCheckWorkaround", false) }
    val gdprMap by lazy {
        // optJSONObject returns null when the key is absent or its value is not a JSON object, so
        // this and the three object properties below are nullable.
        originalJson.optJSONObject("gdprMap")
    }
    val adDenialsMap by lazy {
        originalJson.optJSONObject("adDenialsMap")
    }
    val adRegions by lazy {
        // The property is adRegions but the key read is "adsRegions".
        originalJson.optJSONObject("adsRegions")
    }
    val firebaseRC by lazy {
        originalJson.optJSONObject("firebase")
    }
    val sslPins by lazy {
        originalJson.optJSONObject("sslPins")
    }

    /**
     * The server JSON as the value readers below read it.
     */
    val json: JSONObject get() = originalJson

    /**
     * Typed server values; each is null when its key is absent, so readers apply their own default.
     */
    val debugEnabled: Lazy<Boolean?> = lazy(DebugEnabledProvider(this))
    val debugRemoteEnabled: Lazy<Boolean?> = lazy(DebugRemoteEnabledProvider(this))
    /**
     * Unlike the by-lazy flags above, callers receive the Lazy itself and read it through value.
     */
    val eventsTimeout: Lazy<Long?> = lazy(EventsTimeoutProvider(this))
    val eventsRetryTimeout: Lazy<Long?> = lazy(EventsRetryTimeoutProvider(this))
    /**
     * has() keeps absent apart from present; optInt yields 0 for a present value that is not a
     * number, so a stored 0 and a missing key give different results.
     */
    val eventsMaxRetries: Lazy<Int?> = lazy { if (json.has("eventsMaxRetries")) json.optInt("eventsMaxRetries") else null }
    val eventsIsViewEnabled: Lazy<Boolean?> = lazy(EventsIsViewEnabledProvider(this))
    val eventsBackgroundUrlErrorsEnabled: Lazy<Boolean?> = lazy(EventsBackgroundUrlErrorsProvider(this))
    val eventsErrorServerCallEnabled: Lazy<Boolean?> = lazy(EventsErrorServerCallFlag(this))
    /**
     * Same pattern as eventsMaxRetries, using optLong.
     */
    val backgroundUrlTimeout: Lazy<Long?> = lazy { if (json.has("backgroundUrlTimeout")) json.optLong("backgroundUrlTimeout") else null }
    val prefetchTimeout: Lazy<Long?> = lazy(PrefetchTimeoutProvider(this))
    val prefetchFileRequestTimeout: Lazy<Long?> = lazy(PrefetchFileTimeoutProvider(this))
    val prefetchFileRequestRetries: Lazy<Int?> = lazy(PrefetchRetriesProvider(this))
    val adCacheFileRequestTimeout: Lazy<Long?> = lazy(CacheTimeoutLookup(this))
    val adCacheFileRequestRetries: Lazy<Int?> = lazy(CacheRetriesLookup(this))
    val omidPartnerName: Lazy<String?> = lazy(OmidPartnerNameProvider(this))
    val omidPartnerVersion: Lazy<String?> = lazy(OmidPartnerVersionProvider(this))
    val extraSettings: Lazy<JSONObject?> = lazy { json.optJSONObject("extraSettings") }

    /**
     * The whole JSON is included, so logging this prints every server value, including sslPins.
     */
    override fun toString(): String = "RemoteConfig $originalJson"
}
