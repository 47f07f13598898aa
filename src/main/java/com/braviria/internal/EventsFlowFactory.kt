package com.braviria.internal

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn

/**
 * Every message that left the queue, sent or dropped, shared in the sender's own scope while
 * someone collects it.
 */
internal class EventsFlowFactory(private val sender: MessageSender) : () -> SharedFlow<Message> {
    override fun invoke(): SharedFlow<Message> = merge(
        sender.successFlow.map { it.first },
        sender.errorFlow.map { it.first },
    ).shareIn(sender, SharingStarted.WhileSubscribed())
}
