package com.braviria.internal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.braviria.ads.AptError
import kotlinx.coroutines.launch

/**
 * The page's video: it asks for a cached video file, which plays in the fragment's VideoView
 * under the page, and controls playback; time, size, position, volume, start and error events
 * come back to its APTVideo object.
 */
internal class AptVideoBridge : AdWebBridgeBase("APTVideoAndroid", "APTVideo") {
    override val supportedEventTypes = listOf(
        DimensionEvent::class, ViewSizeEvent::class, VolumeChangedEvent::class, VideoStartEvent::class,
        ErrorEvent::class,
    )

    override fun bindWebView(webView: WebView, webViewClient: AdWebViewClient, viewModel: AdViewModel) {
        super.bindWebView(webView, webViewClient, viewModel)

        // Native events of the supported types go to the page as they happen.
        viewModel.viewModelScope.launch {
            viewModel.runFlowCollection(this@AptVideoBridge)
        }
        // Playback positions go to the page as timeChange.
        viewModel.viewModelScope.launch {
            val forwarder = AdEventForwarder(this@AptVideoBridge)
            viewModel.messages.asFlow().collect { forwarder(it) }
        }
    }

    /**
     * Loads the cached file at the ad-relative path into the VideoView.
     */
    @JavascriptInterface
    fun load(path: String) {
        val viewModel = requireViewModel()
        viewModel.viewModelScope.launch {
            LoadFileJob(viewModel, path).run()
        }
    }

    @JavascriptInterface
    fun play() = onPlayer({ AptError("Couldn't play video", it) }) { fragment ->
        fragment.videoView.start()
        // Playing mid-range right after start means a paused video resumed.
        val wasPaused = fragment.isPlayingInRange()
        requireViewModel().dispatch(VideoStartEvent(wasPaused, fragment.lastPosition.coerceAtLeast(0)))
    }

    @JavascriptInterface
    fun pause() = onPlayer(::PauseVideoError) { it.videoView.pause() }

    @JavascriptInterface
    fun mute() = onPlayer(::MutePlayerException) { it.setVolumeLevel(0) }

    @JavascriptInterface
    fun unmute() = onPlayer(::UnmuteFailedException) { it.setVolumeLevel(it.unmutedVolume) }

    /**
     * Level 0-100; 0 mutes.
     */
    @JavascriptInterface
    fun setVolume(level: Int) = onPlayer({ AptError("Couldn't set volume", it) }) {
        it.setVolumeLevel(level)
    }

    /**
     * Page calls arrive off the main thread: the action runs on it, on the fragment that holds
     * the WebView. A failure is logged and reported to the page as a native error.
     */
    private fun onPlayer(error: (Exception) -> AptError, action: (VideoFragment) -> Unit) {
        val viewModel = requireViewModel()
        MainThread.mainHandler.value.post {
            try {
                val view = checkNotNull(boundWebView) { "APTVideo is not bound" }
                action(FragmentManager.findFragment(view))
            } catch (e: Exception) {
                val exception = error(e)
                Logger.ADS.error(exception.message, exception)
                viewModel.dispatch(ErrorEvent(exception, ErrorCategory.NATIVE_CATEGORY))
            }
        }
    }
}
