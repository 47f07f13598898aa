/*
 * A page event carrying the color code as a "#"-prefixed hex string, for example 0xFF000000 gives
 * "#ff000000".
 */
package com.braviria.internal

internal class BackgroundColorChangeEvent(event: BackgroundColorChangedEvent) :
    JsonEvent("backgroundColorChange") {
    init {
        payload.put("color", "#${Integer.toHexString(event.code)}")
    }
}
