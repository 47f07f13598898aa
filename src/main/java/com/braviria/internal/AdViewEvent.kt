package com.braviria.internal

/**
 * What the ad view is told: ShowAllowed means it is on screen and may be reported as shown.
 */
internal enum class AdViewEvent {
    ShowAllowed
}
