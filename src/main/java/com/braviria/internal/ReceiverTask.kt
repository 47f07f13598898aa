package com.braviria.internal

import com.braviria.internal.ads.AdResultReceiver

/**
 * Runs the receiver's shown handling; posted to the main thread for RESULT_SHOWN.
 */
internal class ReceiverTask(private val receiver: AdResultReceiver) : () -> Unit {
    override fun invoke() {
        receiver.onShown()
    }
}
