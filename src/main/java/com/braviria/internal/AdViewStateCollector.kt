/*
 * Collects the owner fragment's view model events into an AdStateFlowCollector that wraps an
 * AdStateMapper for that fragment. The scope argument is not used, and the call stays suspended
 * for as long as the collection runs.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class AdViewStateCollector(
    private val owner: AdsFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.viewModel.events.collect(
            AdStateFlowCollector(
                AdStateMapper(
                    owner
                )
            )
        )
    }
}
