package com.braviria.internal

/**
 * Content for the WebView with its OMID resources.
 */
internal class NativeBundleView(
    val contentViewMode: String?,
    val verificationUrls: List<VerificationUrlBundle>?,
    val jsFiles: List<String>,
    val baseUrl: String?,
    val content: String,
    val contentMime: String?,
    val contentEncoding: String?,
)
