package com.braviria.internal

import kotlin.reflect.KClass

/**
 * Receives the page's events and names the native events it wants in the page's form.
 */
internal interface AdViewController {
    val supportedEventTypes: List<KClass<out Event>>

    fun onEvent(event: JsonEvent)
}
