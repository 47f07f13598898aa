package com.braviria.internal

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Builds MessageSender's flow of sent messages with their answers. Without a collector an
 * emission is dropped; with one, the sender waits until it has been handed over.
 */
internal object SuccessFlowFactory : () -> MutableSharedFlow<Pair<Message, ServerResponse>> {
    override fun invoke(): MutableSharedFlow<Pair<Message, ServerResponse>> = MutableSharedFlow()
}
