/*
 * Ends a suspended ASID request on failure by logging the exception and resuming the coroutine
 * with null instead of throwing.
 */
package com.braviria.internal

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AsidFailureListener(private val continuation: Continuation<IdInfo?>) : OnFailureListener {
  override fun onFailure(it: Exception) {
    Logger.CORE.error("Couldn't request ASID", it)
    continuation.resume(null)
  }
}
