package com.braviria.internal

import android.view.Window

/**
 * Applies the system UI flags (e.g. immersive full screen) to the window's decor view. The system
 * clears them when bars are shown, so callers apply them again on each focus gain.
 */
@Suppress("DEPRECATION")
internal fun Window.changeWindowFlags(flags: Int) {
    decorView.systemUiVisibility = flags
}
