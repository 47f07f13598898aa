package com.braviria.internal

import java.io.File

/**
 * The files of the cached ads, read by the ad page.
 */
internal interface AdRepository {
    val adsDir: ValueProvider<File>

    /** The text of the ad's index.html. */
    fun loadHtml(bidId: String): String

    /** The ad's file at [path], relative to the ad's folder. */
    fun loadLocalFile(bidId: String, path: String): File
}
