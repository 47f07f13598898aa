package com.braviria.internal

/**
 * The app's visibility changes: FOREGROUND when its first activity starts, BACKGROUND when its
 * last started activity stops.
 */
internal enum class AppLifecycleEvent {
    FOREGROUND,
    BACKGROUND
}
