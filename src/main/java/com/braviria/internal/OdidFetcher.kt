/*
 * Suspends until the Huawei OpenDevice client reports an ODID. The success or failure listener
 * resumes the coroutine, and a synchronous error while requesting it resumes with null.
 */
package com.braviria.internal

import com.huawei.hms.opendevice.OpenDevice
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class OdidFetcher(private val client: OdidProvider) : suspend (CoroutineScope) -> IdInfo? {
  @Suppress("TooGenericExceptionCaught")
  override suspend fun invoke(scope: CoroutineScope): IdInfo? = suspendCoroutine { continuation ->
    try {
      val odid = OpenDevice
        .getOpenDeviceClient(client.context)
        .odid
      // Both listeners share one continuation, and a Task completes only one way, so it is resumed
      // once.
      odid.addOnSuccessListener(OdidSuccessListener(client, continuation))
      odid.addOnFailureListener(OdidFailureListener(continuation))
    } catch (e: Throwable) {
      // Errors here are logged, not rethrown, and the caller gets no ID.
      Logger.CORE.error("Couldn't request ODID", e)
      continuation.resume(null)
    }
  }
}
