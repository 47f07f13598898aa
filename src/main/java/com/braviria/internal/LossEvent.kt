package com.braviria.internal

/**
 * Why a bid lost, logged with each loss URL that is fired.
 */
internal enum class LossEvent {
    /** The advert was stored but never shown. */
    SKIPPED
}
