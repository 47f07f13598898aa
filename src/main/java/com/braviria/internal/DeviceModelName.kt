/*
 * Returns the manufacturer and model from Build, joined by one space.
 */
package com.braviria.internal

import android.os.Build

internal object DeviceModelName : () -> String {
  override operator fun invoke(): String = Build.MANUFACTURER + ' ' + Build.MODEL
}
