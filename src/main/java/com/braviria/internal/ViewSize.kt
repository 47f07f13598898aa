package com.braviria.internal

/**
 * A view's bounds after and before a layout change.
 */
internal class ViewSize(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val oldLeft: Int,
    val oldTop: Int,
    val oldRight: Int,
    val oldBottom: Int,
) {
    val width: Int get() = right - left

    val height: Int get() = bottom - top
}
