package com.braviria.internal

/**
 * Analytics events about a cached advert; each is tracked under its lower-case name.
 */
internal enum class AdCacheEvent {
    CACHE_ERROR;

    val eventName: String get() = name.lowercase()
}
