package com.braviria.internal

import android.os.Handler

/**
 * The shared main-looper handler of MainThread.
 */
internal object MainHandler {
  val handler: Handler get() = MainThread.mainHandler.value
}
