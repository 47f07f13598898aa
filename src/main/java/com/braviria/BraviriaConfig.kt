package com.braviria

/**
 * SDK settings; set them before [Braviria.initialize].
 */
class BraviriaConfig {
    /**
     * Turns on debug logging; null counts as off.
     */
    var debugEnabled: Boolean? = null

    /**
     * Scheme and host of the API server, e.g. "https://api.braviria.com" or "http://127.0.0.1:8080".
     */
    var apiHost: String = "https://api.braviria.com"

    /**
     * Path put between [apiHost] and each API path, e.g. "/sdk" gives "<apiHost>/sdk/v1/ad".
     */
    var apiUrlPrefix: String = ""
}
