package com.braviria.internal

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The space the system bars and the display cutout take on each side of the root view; empty
 * when the view is not attached.
 */
internal fun View.insetsRect(): Rect {
    val insets = ViewCompat.getRootWindowInsets(this)
        ?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        ?: return Rect()
    return Rect(insets.left, insets.top, insets.right, insets.bottom)
}
