package com.braviria.internal

import com.braviria.internal.ads.AdResultReceiver

/**
 * Runs the receiver's shown handling; posted to the main thread for result code 1.
 */
internal class ReceiverTask(private val receiver: AdResultReceiver) : () -> Unit {
    override fun invoke() {
        receiver.onShown()
    }
}
