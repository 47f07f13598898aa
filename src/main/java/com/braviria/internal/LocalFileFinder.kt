/*
 * Resolves the ad's index page as adsDir/bidId/indexPage and throws FileNotFoundException when it
 * is missing or not a regular file.
 */
package com.braviria.internal

import java.io.File
import java.io.FileNotFoundException
import java.nio.file.Paths

internal class LocalFileFinder(
    private val provider: AdsSourceProvider,
    private val bidId: String,
    private val indexPage: String
) {
    fun find(): File {
        val folder = provider.adsDir.get()
        @Suppress("NewApi") val targetPath = Paths.get(bidId, indexPage).toString()
        val htmlIndexFile = File(folder, targetPath)
        // A directory at that path is rejected too. The message gives the canonical path to help
        // locate it.
        if (!htmlIndexFile.exists() || !htmlIndexFile.isFile) {
            throw FileNotFoundException("There is no file: ${htmlIndexFile.canonicalPath}")
        }
        return htmlIndexFile
    }
}
