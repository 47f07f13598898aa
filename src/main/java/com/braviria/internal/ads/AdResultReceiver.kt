/*
 * Receives ad result codes posted through a ResultReceiver bound to the main-thread handler and
 * maps each code to a callback; codes that match no case are ignored. AdCallback calls that are
 * not overridden here are delegated to the wrapped callback.
 */
package com.braviria.internal.ads

import android.os.Bundle
import android.os.ResultReceiver

import com.braviria.ads.AptError
import com.braviria.internal.AdCallback
import com.braviria.internal.MainThread
import com.braviria.internal.ReceiverTask

/**
 * A [ResultReceiver] that dispatches ad result codes to its callbacks.
 *
 */
internal abstract class AdResultReceiver(val callback: AdCallback) :
    ResultReceiver(MainThread.mainHandler.value),
    AdCallback by callback {

  abstract fun onShown()

  abstract fun onDismissed()

  abstract fun onError(error: AptError)

  final override fun onRetry() {
    // Retry schedules the same ReceiverTask that a shown result does.
    MainThread.runOnMainThread(ReceiverTask(this))
  }

  final override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
    super.onReceiveResult(resultCode, resultData)
    when (resultCode) {
      // An error result must carry a Bundle holding a serialized AptError under "error"; a null
      // bundle throws here.
      RESULT_ERROR -> onError(resultData!!.getSerializable("error") as AptError)
      RESULT_CANCELLED -> onDismissed()
      // A shown result schedules a ReceiverTask on the main thread instead of calling onShown
      // directly.
      RESULT_SHOWN -> MainThread.runOnMainThread(ReceiverTask(this))
      RESULT_SUCCESS -> onSuccess()
    }
  }

}

/** possible result codes sent to the receiver */
internal const val RESULT_ERROR = 3

internal const val RESULT_CANCELLED = 2

internal const val RESULT_SHOWN = 1

internal const val RESULT_SUCCESS = 0
