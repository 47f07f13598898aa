/*
 * Deferred action that passes the stored load error to the callback's onAdFailedLoad when invoked.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AptError

internal class AdLoadFailureNotifier(
    private val callback: AdLoadCallback,
    private val error: AptError
) : () -> Unit {
    override fun invoke() {
        callback.onAdFailedLoad(error)
    }
}
