/*
 * An Event with its source fixed to EventSource.JS and nothing added.
 */
package com.braviria.internal

class JsSource : Event(EventSource.JS)
