/*
 * Defers a load-failure report: invoking the object passes the stored error to the callback's
 * onAdFailedLoad.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AptError

internal class AdFailedLoadNotifier(
    private val callback: AdLoadCallback,
    private val error: AptError
) : () -> Unit {
    override fun invoke() {
        callback.onAdFailedLoad(error)
    }
}
