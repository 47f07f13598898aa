/*
 * Returns the display density scale factor from the device context's resources on each call.
 */
package com.braviria.internal

internal class DisplayDensityProvider(
    private val context: DeviceInfo
) : Function0<Float> {

    override fun invoke(): Float = context.context.resources.displayMetrics.density
}
