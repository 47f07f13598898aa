package com.braviria.internal

/**
 * Gives a value each time it is asked, so the value is looked up at use, not when the holder is
 * built (e.g. the current session).
 */
internal fun interface ValueProvider<T> {
    fun get(): T
}
