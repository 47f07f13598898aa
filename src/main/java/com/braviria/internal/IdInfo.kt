/*
 * Holds an id string together with its limit-ad-tracking flag.
 */
package com.braviria.internal

internal data class IdInfo(
    val id: String,
    val isLimitAdTracking: Boolean
)
