/*
 * Loads an HTML string into the fragment's web view as UTF-8, using the pair's first item as the
 * base URL and its second item as the content.
 */
package com.braviria.internal

internal class HtmlContentLoadedReference(private val instance: AdsFragment) : (Pair<String, String>) -> Unit {

    override fun invoke(flags: Pair<String, String>) {
        instance.getWebView()
            .loadDataWithBaseURL(flags.first, flags.second, "text/html", "utf-8", null)
    }

}
