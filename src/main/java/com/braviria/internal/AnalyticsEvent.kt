/*
 * Holds one analytics event: its name, an ID, a creation time in milliseconds and optional
 * parameters.
 */
package com.braviria.internal

import java.util.UUID

data class AnalyticsEvent(
    val name: String,
    val id: String,
    val time: Long,
    val params: Map<String, Any?>? = null
) {

    /**
     * Fills id with a random UUID and time with the current wall-clock milliseconds, so two events
     * built here from the same name and params differ in id and are not equal as data objects.
     */
    constructor(name: String, params: Map<String, Any?>? = null) : this(
        name,
        UUID.randomUUID().toString(),
        System.currentTimeMillis(),
        params
    )

    /**
     * Prints under the label Event rather than the class name.
     */
    override fun toString(): String = "Event(name=$name, id=$id, time=$time, params=$params)"
}
