/*
 * Runs a full-screen ad: a WebView shows the page's html over the video player from VideoFragment.
 * Player, lifecycle and configuration callbacks become events dispatched to AdViewModel. That view
 * model's LiveData and flows drive the fragment in turn: they swap child fragments, load html,
 * start or end an OMID measurement session and finish the activity. Results reach the host through
 * a ResultReceiver as RESULT_SHOWN, RESULT_ERROR or RESULT_CANCELLED. onViewCreated wires the
 * WebView client, bridge plugins and every observer, so none of them act before it runs.
 */
package com.braviria.internal

import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.UiThread
import androidx.core.view.ViewCompat
import androidx.fragment.app.commitNow
import androidx.lifecycle.withResumed
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.braviria.R
import com.braviria.ads.AptError
import com.braviria.internal.ads.RESULT_CANCELLED
import com.braviria.internal.ads.RESULT_ERROR
import com.braviria.internal.ads.RESULT_SHOWN
import com.iab.omid.library.mygames.Omid
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

internal class AdsFragment : VideoFragment(R.layout.braviria_fragment_ads_layout) {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * The first access must happen while the view exists, since requireView throws otherwise; the
     * found view is then cached by lazy.
     */
    private val adContainer by lazy { requireView().findViewById<FrameLayout>(R.id.braviria_ad_container) }
    internal val webView by lazy { requireView().findViewById<WebView>(R.id.braviria_webview) }
    private val adPlugins: List<AdWebBridgeBase> by inject(BridgePluginsQualifier)
    private val webViewClient: AdWebViewClient by inject { parametersOf(this) }
    internal val viewModel: AdViewModel by viewModel { parametersOf(this) }
    internal val tracker: EventTracker by inject()
    /**
     * Set only by a successful build in startOmidSession and cleared by finishOmidSession;
     * startOmidSession returns early while it is set, so at most one session exists.
     */
    internal var omSession: OmidSession? = null
    /**
     * Flipped by the first compareAndSet in onResume, so that path reports the ad shown only once
     * per fragment instance.
     */
    internal val finished = AtomicBoolean(false)
    /**
     * Resolved from Koin on first use; every result code sent to the host goes through this
     * receiver.
     */
    internal val resultReceiver by lazy { get<ResultReceiver>() }
    // The layout has no action bar or mute button of its own; OMID measures the video view.
    private val videoContainer: View? get() = videoView
    private val actionsContainer: View? = null
    private val muteButton: View? = null

    fun getWebView(): WebView = webView

    private fun getOMActive(): Boolean = Omid.isActive()

    private fun isSdkVersionAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version

    /**
     * Without a session this does nothing. Otherwise it finishes the session and detaches the
     * WebView at once, then blanks and destroys it one second later on the main looper. Because
     * omSession is cleared first, a second call cannot schedule a second destroy.
     */
    private fun finishOmidSession() {
        omSession?.let {
            Logger.ADS.i("Omid session finished")
            it.session.finish()
            omSession = null
            adContainer.removeView(webView)
            Handler(Looper.getMainLooper()).postDelayed({
                webView.loadUrl("about:blank")
                webView.destroy()
            }, 1000L)
        }
    }

    /**
     * Two size pairs are tracked separately: the VideoView's laid-out size against
     * lastWidth/lastHeight, sent as DimensionEvent, and the reported newSize against width/height,
     * sent as ViewSizeEvent. Stored values are updated before dispatch. For example, a view going
     * from 1080x1920 to 1920x1080 sends DimensionEvent once, and a repeat call with the same sizes
     * sends nothing.
     */
    override fun onVideoSizeChanged(v: View, newSize: ViewSize) {
        val vm = viewModel
        val layoutChanged = videoView.width != vm.lastWidth || videoView.height != vm.lastHeight
        vm.lastWidth = videoView.width
        vm.lastHeight = videoView.height
        if (layoutChanged) {
            vm.dispatch(DimensionEvent(EventSource.NATIVE, videoView.width, videoView.height))
        }

        val sizeChanged = newSize.width != vm.width || newSize.height != vm.height
        vm.width = newSize.width
        vm.height = newSize.height
        if (sizeChanged) {
            vm.dispatch(ViewSizeEvent(EventSource.NATIVE, newSize.width, newSize.height))
        }
    }

    override fun onPlaybackProgress(position: Int, opacity: Int) {
        viewModel.opacity = opacity
        viewModel.dispatch(SizedSource(EventSource.NATIVE, opacity, position))
    }

    override fun onMuted() {
        viewModel.dispatch(VideoMutedEvent(EventSource.NATIVE))
    }

    override fun onUnmuted() {
        viewModel.dispatch(VideoUnmutedEvent(EventSource.NATIVE))
    }

    override fun onPlayerReleased() {
        // Player release is reported as a VideoStartEvent with false and the last known position.
        viewModel.dispatch(VideoStartEvent(false, lastPosition))
    }

    override fun onPrepared() {
        viewModel.duration = duration
        viewModel.dispatch(VideoPreparedEvent())
    }

    override fun onPositionChanged(currentPosition: Int) {
        viewModel.dispatch(VideoPositionEvent(currentPosition))
    }

    override fun onVolumeChanged(volume: Int) {
        viewModel.volume = volume
        viewModel.dispatch(VolumeChangedEvent(volume))
    }

    /**
     * Every MediaPlayer error counts as fatal. It is logged, dispatched as a FATAL ErrorEvent and
     * sent to the host as RESULT_ERROR, and then the activity finishes. Returning true marks the
     * error handled, so MediaPlayer does not go on to call its completion listener.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val error: AdException = MediaPlayerError(what, extra)
        Logger.ADS.e(error.message, error)
        viewModel.dispatch(ErrorEvent(error, ErrorCategory.FATAL))
        finishWithError(error)
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any orientation other than landscape or portrait maps to AUTO. The event goes out only
        // when this differs from the stored displayMode, so repeated callbacks with the same
        // orientation send nothing.
        val mode = when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                Orientation.LANDSCAPE
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                Orientation.PORTRAIT
            }

            else -> Orientation.AUTO
        }

        if (mode != viewModel.displayMode) {
            viewModel.displayMode = mode
            viewModel.dispatch(OrientationChangedEvent(EventSource.NATIVE, mode))
        }
    }

    override fun onDestroyView() {
        // The OMID session ends on every view teardown, including recreation, before super
        // destroys the view.
        finishOmidSession()
        // RESULT_CANCELLED and CloseEvent are sent only when the activity is finishing, not when
        // the view is torn down for recreation.
        if (activity?.isFinishing == true) {
            resultReceiver.send(RESULT_CANCELLED, null)
            viewModel.dispatch(CloseEvent(EventSource.NATIVE, null))
        }
        super.onDestroyView()
    }

    internal fun notifyShown() {
        // RESULT_CANCELLED is sent on close and RESULT_ERROR on error.
        resultReceiver.send(RESULT_SHOWN, null)
    }

    override fun onPause() {
        super.onPause()
        viewModel.dispatch(PausedEvent())
    }

    override fun onResume() {
        super.onResume()
        viewModel.dispatch(ResumedEvent())
        // A page that arrived while the fragment was not resumed is reported shown now.
        if (viewModel.html.value != null && finished.compareAndSet(false, true)) {
            viewEvent(AdViewEvent.ShowAllowed)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    // Back presses are consumed without further action.
                    override fun handleOnBackPressed() {
                    }
                }
        )
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webViewClient = webViewClient
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        adPlugins.forEach { it.bindWebView(webView, webViewClient, viewModel) }

        // displayMode is seeded from the current orientation, so onConfigurationChanged dispatches
        // only on a real change after this.
        viewModel.displayMode =
                when (resources.configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        Orientation.LANDSCAPE
                    }

                    Configuration.ORIENTATION_PORTRAIT -> {
                        Orientation.PORTRAIT
                    }

                    else -> {
                        Orientation.AUTO
                    }
                }
        // state and error are each consumed twice: the LiveData observers call onAdStateChanged
        // and onStateError, and the flow collectors call handleState and handleError. All four
        // stop with the view lifecycle.
        viewModel.state.observe(viewLifecycleOwner, this::onAdStateChanged)
        viewModel.error.observe(viewLifecycleOwner) { viewModel.onStateError(it) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.state.asFlow().collect { handleState(it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.error.asFlow().collect { handleError(it) } }
        requireActivity().window.decorView.let {
            // Each insets pass stores the decor view's inset rectangle on the view model and then
            // applies the insets normally, so the default handling still runs.
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, windowInsets ->
                viewModel.visibleRect = v.insetsRect()
                ViewCompat.onApplyWindowInsets(v, windowInsets)
            }
        }
        // The page's html goes to the WebView and starts the OMID session; a requested video file
        // goes to the VideoView; page commands are acted on while the fragment lives.
        viewModel.html.observe(viewLifecycleOwner, ObserverFunctionAdapter(HtmlContentLoadedReference(this)))
        viewModel.videoFile.observe(viewLifecycleOwner, ObserverFunctionAdapter(VideoPathSetter(this)))
        viewLifecycleOwner.lifecycleScope.launch { viewModel.html.asFlow().collect(OmidSessionStarter(this@AdsFragment)) }
        viewLifecycleOwner.lifecycleScope.launch(block = AdViewStateCollector(this))
        // loadPageOnce runs in viewModelScope, so it outlives view recreation and is not cancelled
        // with the view lifecycle.
        viewModel.let { vm ->
            vm.viewModelScope.launch { vm.loadPageOnce() }
        }
    }

    //region Live Data
    private fun onAdStateChanged(adState: AdState) {
        // Only a Loaded state carries a fragment; every other state is just logged. commitNow
        // swaps the fragment into the ad container synchronously, replacing any previous child.
        Logger.ADS.i("Changing state to $adState")
        val fragment =
                (adState as? AdState.Loaded)?.fragment ?: return
        childFragmentManager.commitNow {
            replace(R.id.braviria_ad_container, fragment)
        }
    }

    private suspend fun handleState(adState: AdState) {
        // For html ads, ShowViewPayload loads the page, first waiting for resume if the content is
        // video or has verification URLs, and TrackViewPayload waits for resume when tracking
        // succeeded and then reports the ad shown. For other ads the tracking payload is forwarded
        // as an event and must be non-null, or !! throws NullPointerException.
        when (adState) {
            is Processing.ShowViewPayload -> {
                if (viewModel.mustBeHtml) {
                    awaitTracking { adState.bundle.contentViewMode == "video" }
                    awaitTracking { !adState.bundle.verificationUrls.isNullOrEmpty() }
                    loadDataWithBaseURL(adState.bundle)
                }
            }

            is Processing.TrackViewPayload -> {
                if (viewModel.mustBeHtml) {
                    awaitTracking { adState.outBundle.result.success }
                    viewEvent(AdViewEvent.ShowAllowed)
                } else {
                    val json = adState.outBundle.result.payload!!
                    viewModel.dispatch(TrackingPayloadEvent(json))
                }
            }

            is AdState.HtmlContentLoaded -> if (viewModel.mustBeHtml) viewModel.dispatch(ResumedEvent())
            is AdState.ContentLoaded -> viewModel.dispatch(ContentLoadedEvent(adState.out))
            is AdState.Dismissed -> {
                // startDestroying posts DestroyComplete(null), which comes back through this
                // collector and finishes the activity without sending an error.
                if (viewModel.mustBeHtml) startDestroying()
            }

            is AdState.DestroyComplete -> finishWithError(adState.error)
            else -> {
            }
        }
    }

    /**
     * When the condition holds, waits until the fragment is resumed, so tracking sees the view on
     * screen.
     */
    private suspend fun awaitTracking(condition: () -> Boolean) {
        if (condition()) {
            lifecycle.withResumed { Logger.ADS.d("Ad view is on screen for tracking") }
        }
    }

    internal fun viewEvent(event: AdViewEvent) {
        when (event) {
            AdViewEvent.ShowAllowed -> notifyShown()
        }
    }

    /**
     * Ends the OMID session and the page, then completes the screen without error.
     */
    private fun startDestroying() {
        finishOmidSession()
        webView.stopLoading()
        viewModel.postState(AdState.DestroyComplete(null))
    }

    private fun loadDataWithBaseURL(bundle: NativeBundleView) {
        // The session is started before loadDataWithBaseURL, so it already exists when the page
        // begins loading.
        startOmidSession(bundle.jsFiles, bundle.verificationUrls.orEmpty())
        webView.loadDataWithBaseURL(
                bundle.baseUrl,
                bundle.content,
                bundle.contentMime,
                bundle.contentEncoding,
                null
        )
    }

    private fun startOmidSession(jsFiles: List<String>, verificationUrls: List<VerificationUrlBundle>) {
        // Returns quietly when a session exists, the view model declines OM tracking, OMID is
        // inactive or either list is empty. Any exception while building or starting is logged,
        // and the ad goes on without measurement. A fresh random UUID names the video and is
        // reported through TrackingInitEvent after start.
        if (omSession != null || !viewModel.shouldTrackOMSDK()) return
        try {
            if (getOMActive() && jsFiles.isNotEmpty() && verificationUrls.isNotEmpty()) {
                Logger.ADS.i("Starting Omid session")
                val videoId = UUID.randomUUID().toString()

                omSession = OmidSession.Builder()
                        .setVideoId(videoId)
                        .setOmSdkJsFiles(jsFiles)
                        .setContext(requireContext())
                        .addVerificationUrls(verificationUrls)
                        .setVideoView(videoContainer)
                        .addFriendlyObstruction(webView)
                        .setFriendlyObstructions(listOfNotNull(actionsContainer, muteButton.takeIf { isSdkVersionAtLeast(Build.VERSION_CODES.KITKAT_WATCH) }))
                        .build()
                omSession?.start()
                viewModel.dispatch(TrackingInitEvent(videoId))
            }
        } catch (error: Exception) {
            Logger.ADS.w("Skipping omid session", error)
        }
    }

    private fun handleError(error: AptError) {
        finishWithError(error)
    }

    @UiThread
    private fun finishWithError(error: AptError?) {
        // A null error sends nothing to the receiver but still finishes the activity. A non-null
        // one goes out as RESULT_ERROR under key "error".
        error?.let {
            val bundle = Bundle()
            bundle.putSerializable("error", it)
            resultReceiver.send(RESULT_ERROR, bundle)
        }
        // finish is skipped when the activity is already finishing or detached, so repeated errors
        // finish it once.
        activity?.takeUnless { it.isFinishing }?.finish()
    }
}
