package com.braviria.internal

/**
 * The kind of an error event. CRITICAL ones end the ad (AdStateFlowCollector) and NATIVE_CATEGORY
 * ones also go to the page's event object (NativeAdFilter).
 */
enum class ErrorCategory {
    CRITICAL,
    FATAL,
    FILE_LOAD,
    GENERAL,
    NATIVE_CATEGORY,
    SYSTEM_VOLUME
}
