package com.braviria.internal

/**
 * One OMID verification script: vendor key, script URL and its parameters.
 */
internal class VerificationUrlBundle(
    val vendorKey: String?,
    val url: String,
    val parameters: String?,
)
