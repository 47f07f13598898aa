/*
 * Event with no data of its own, always from the JS source.
 */
package com.braviria.internal

internal class JsSourceEvent : Event(EventSource.JS)
