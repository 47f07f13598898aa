package com.braviria.internal

import android.content.res.AssetManager

internal class AdsSourceProvider(
    private val defaultAdsDir: CoordinatorProvider,
    private val eventTracker: EventTracker,
    private val assetManager: AssetManager,
    private val fileLoader: FileDownloader
) : AdsSource {
    /**
     * Every provider starts from IndexHtmlFilter.DEFAULT.
     */
    private val state = IndexHtmlFilter.DEFAULT
}
