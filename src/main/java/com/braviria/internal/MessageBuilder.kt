package com.braviria.internal

/**
 * The mutable builder a Message is made from.
 */
internal typealias MessageBuilder = PendingRequest
