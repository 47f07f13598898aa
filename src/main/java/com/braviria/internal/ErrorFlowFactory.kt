package com.braviria.internal

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Builds MessageSender's flow of dropped messages with the error that ended each one.
 */
internal object ErrorFlowFactory : () -> MutableSharedFlow<Pair<Message, BaseException>> {
    override fun invoke(): MutableSharedFlow<Pair<Message, BaseException>> = MutableSharedFlow()
}
