/*
 * An Event that carries an Int code along with its source.
 */
package com.braviria.internal

class BackgroundColorChangedEvent(
    source: EventSource,
    val code: Int,
) : Event(source)
