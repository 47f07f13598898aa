package com.braviria.internal

/**
 * The ad type (placement), sent by name as the ad request's "adType".
 */
internal enum class AdSource {
    INTERSTITIAL
}
