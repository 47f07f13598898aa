package com.braviria.internal

import com.huawei.hms.opendevice.OpenDevice
import kotlin.coroutines.suspendCoroutine

internal class OdidFetcher(private val client: AdIdProvider2) {
  @Suppress("TooGenericExceptionCaught")
  suspend fun fetchOdid(): String? = suspendCoroutine { continuation ->
    try {
      val odid = OpenDevice
        .getOpenDeviceClient(client.context)
        .odid
      odid.addOnSuccessListener(OdidSuccessListener(client, continuation))
      odid.addOnFailureListener(OdidFailureListener(continuation))
    } catch (e: Throwable) {
      // Errors here are logged, not rethrown.
      Logger.CORE.error("Couldn't request ODID", e)
    }
  }
}
