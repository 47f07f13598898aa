/*
 * Completes a suspended ID request by caching the received ID in the holder and resuming the
 * waiting coroutine with that cached value.
 */
package com.braviria.internal

import com.google.android.gms.appset.AppSetIdInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AppSetIdCallback(
  private val holder: AppSetIdHolder,
  private val continuation: Continuation<IdInfo?>,
) : (AppSetIdInfo) -> Unit {
  override fun invoke(info: AppSetIdInfo) {
    holder.idInfo = IdInfo(info.id, false)
    continuation.resume(holder.idInfo)
  }
}
