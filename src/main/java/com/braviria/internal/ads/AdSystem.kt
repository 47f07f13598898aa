package com.braviria.internal.ads

/**
 * Who asks for the ad; sent by name as the ad request's "network".
 */
internal enum class AdSystem {
    APP
}
