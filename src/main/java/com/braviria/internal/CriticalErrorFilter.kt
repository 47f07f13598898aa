/*
 * Forwards to the delegate only error events of the CRITICAL category and silently drops every
 * other event.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class CriticalErrorFilter(
  private val delegate: FlowCollector<Event>
) : FlowCollector<Event> {
  override suspend fun emit(value: Event) {
    if (value is ErrorEvent && value.category == ErrorCategory.CRITICAL) {
      delegate.emit(value)
    }
  }
}
