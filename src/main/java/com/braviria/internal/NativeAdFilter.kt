/*
 * A predicate that matches only error events from the native source in the native category.
 */
package com.braviria.internal

internal object NativeAdFilter : (Event) -> Boolean {
    override fun invoke(event: Event): Boolean =
        event is ErrorEvent && event.source == EventSource.NATIVE && event.category == ErrorCategory.NATIVE_CATEGORY
}
