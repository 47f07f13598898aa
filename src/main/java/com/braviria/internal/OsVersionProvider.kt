/*
 * Returns the device's user-visible Android release string from Build.VERSION.
 */
package com.braviria.internal

import android.os.Build

internal object OsVersionProvider : Function0<String?> {
  override fun invoke(): String? = Build.VERSION.RELEASE
}
