/*
 * Forwards to the delegate only events the page raised (source JS), dropping native ones.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class JsEventFilter(
  private val delegate: FlowCollector<Event>,
) : FlowCollector<Event> {
  override suspend fun emit(value: Event) {
    if (value.source == EventSource.JS) {
      delegate.emit(value)
    }
  }
}
