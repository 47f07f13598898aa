package com.braviria.internal

internal object AppKeyValidator {
    /**
     * A blank key (empty or only whitespace) is rejected before anything starts.
     */
    @Throws(BraviriaException::class)
    fun validate(appKey: String) {
        if (appKey.isBlank()) {
            throw BraviriaException("App key must not be blank.")
        }
    }
}
