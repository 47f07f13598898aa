package com.braviria.internal

/**
 * A cached ad: its bid, its placement and the response fields [init] copies in.
 */
internal class PrefetchResult(
    val bidId: String,
    val placement: AdSource,
    init: (MutableConfig) -> Unit
) : MutableConfig() {
    init {
        init(this)
    }

    override fun toString(): String = "PrefetchResult(bidId=$bidId, placement=$placement)"
}
