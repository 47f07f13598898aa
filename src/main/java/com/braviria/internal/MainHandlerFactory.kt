/*
 * Each call builds a fresh Handler on the main looper.
 */
package com.braviria.internal

import android.os.Handler
import android.os.Looper

internal object MainHandlerFactory : () -> Handler {
  override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
