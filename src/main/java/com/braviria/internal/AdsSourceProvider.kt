/*
 * Serves locally stored ad files for a bid. Both lookups resolve the path through LocalFileFinder,
 * and the HTML entry point is fixed to index.html and read as text.
 */
package com.braviria.internal

import android.content.res.AssetManager
import java.io.File

internal class AdsSourceProvider(
    override val adsDir: ValueProvider<File>,
    val eventTracker: EventTracker,
    private val assetManager: AssetManager,
    private val fileLoader: FileDownloader
) : AdRepository {
    override fun loadHtml(bidId: String): String = LocalFileFinder(this, bidId, "index.html").find().readText()

    override fun loadLocalFile(bidId: String, path: String): File = LocalFileFinder(this, bidId, path).find()
}
