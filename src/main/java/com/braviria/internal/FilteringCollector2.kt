package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringCollector2(
  private val delegate: FlowCollector<com.braviria.internal.Event>,
) : FlowCollector<com.braviria.internal.Event> {
  /**
   * Forwards only events whose source is JS and drops all others.
   */
  override suspend fun emit(value: com.braviria.internal.Event) {
    if (value.source == EventSource.JS) {
      delegate.emit(value)
    }
  }
}
