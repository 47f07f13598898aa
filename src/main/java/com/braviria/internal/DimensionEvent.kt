/*
 * Event with optional width and height, from the JS source unless another is given.
 */
package com.braviria.internal

internal class DimensionEvent(
  source: EventSource = EventSource.JS,
  val width: Int? = null,
  val height: Int? = null
) : Event(source)
