/*
 * Event from the JS source that carries a single enabled flag.
 */
package com.braviria.internal

internal class JsEvent2(
    val enabled: Boolean
) : Event(source = EventSource.JS)
