/*
 * An event from a given source that also carries a width and height.
 */
package com.braviria.internal

internal class SizedSource(
  source: EventSource,
  val width: Int,
  val height: Int,
) : Event(source)
