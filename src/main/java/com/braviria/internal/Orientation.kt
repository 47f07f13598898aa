package com.braviria.internal

/**
 * Screen orientation as the page numbers it: the ordinal (AUTO 0, PORTRAIT 1, LANDSCAPE 2).
 */
internal enum class Orientation {
    AUTO,
    PORTRAIT,
    LANDSCAPE;

    val value: Int get() = ordinal
}
