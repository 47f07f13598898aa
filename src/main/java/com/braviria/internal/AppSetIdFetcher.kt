/*
 * Fetches the App Set ID through Google Play services and exposes the asynchronous task as a
 * suspending call. The continuation goes both to a success listener, where it is wrapped with the
 * owner in AppSetIdCallback, and to a failure listener. The caller stays suspended until one of
 * those listeners or the catch block resumes it.
 */
package com.braviria.internal

import com.google.android.gms.appset.AppSet
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class AppSetIdFetcher(
    private val owner: AppSetIdHolder
) : suspend (CoroutineScope) -> IdInfo? {

    override suspend operator fun invoke(scope: CoroutineScope): IdInfo? = suspendCoroutine {
        try {
            val appSetIdClient = AppSet.getClient(owner.context)
            // Reading the task starts the request; the listeners are attached afterwards, and a
            // Play services Task still calls listeners that are added after it has completed.
            val appSetIdInfo = appSetIdClient.appSetIdInfo
            appSetIdInfo.addOnSuccessListener(
                AppSetIdSuccessListener(AppSetIdCallback(owner, it))
            )
            appSetIdInfo.addOnFailureListener(
                AsidFailureListener(it)
            )
        } catch (e: Throwable) {
            // Setup failures are logged here, and the caller gets no ID.
            Logger.CORE.log("Couldn't request ASID", e)
            it.resume(null)
        }
    }
}
