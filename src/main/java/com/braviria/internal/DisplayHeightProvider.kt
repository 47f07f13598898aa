/*
 * Returns the display height in pixels as a decimal string; for example, 1920 becomes "1920".
 */
package com.braviria.internal

internal class DisplayHeightProvider(
    private val context: DeviceInfo
) : Function0<String> {

    override fun invoke(): String {
        return context.context.resources.displayMetrics.heightPixels.toString()
    }
}
