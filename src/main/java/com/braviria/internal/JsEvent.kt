/*
 * An event from the JS source with no error category.
 */
package com.braviria.internal

internal class JsEvent : Event(EventSource.JS, null)
