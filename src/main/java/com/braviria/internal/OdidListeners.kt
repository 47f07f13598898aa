/*
 * These listeners connect the Huawei ODID task's callbacks to a suspended coroutine. On success
 * the id is stored in the provider's cache before the coroutine resumes; on failure the error is
 * logged and the coroutine resumes with null.
 */
package com.braviria.internal

import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.opendevice.OdidResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Caches the ODID in the client, then resumes the waiting coroutine with it.
 */
internal class OdidSuccessListener(
    private val client: OdidProvider,
    private val continuation: Continuation<IdInfo?>
) : OnSuccessListener<OdidResult> {
    override fun onSuccess(result: OdidResult) {
        // For ODID, limit-tracking is always false. The cache is filled before resuming, so getId
        // sees the id as soon as the caller continues.
        client.cachedInfo = IdInfo(result.id, false)
        continuation.resume(client.cachedInfo)
    }
}

internal class OdidFailureListener(
    private val continuation: Continuation<IdInfo?>
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Logger.CORE.error("Couldn't request ODID", e)
        continuation.resume(null)
    }
}
