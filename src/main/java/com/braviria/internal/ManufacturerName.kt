/*
 * Returns only Build.MANUFACTURER, without the model that DeviceModelName appends.
 */
package com.braviria.internal

import android.os.Build

internal object ManufacturerName : () -> String {
  override operator fun invoke(): String = Build.MANUFACTURER
}
