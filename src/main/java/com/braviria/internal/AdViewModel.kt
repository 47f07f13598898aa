package com.braviria.internal

import android.app.Application
import android.graphics.Color
import android.graphics.Rect
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.braviria.ads.AptError
import com.braviria.internal.JsEnvironmentBridge.Companion.BACKGROUND_URL_TIMEOUT_DEFAULT_VALUE
import java.io.File
import java.io.FilenameFilter
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import org.json.JSONObject

internal class AdViewModel(
    application: Application,
    val bidId: String,
    val defaultAdsDir: File,
    val useCase: RepositoryHolder
) : AndroidViewModel(application) {
    private val mutableState = MutableLiveData<AdState>()
    val state: LiveData<AdState> = mutableState

    private val mutableError = MutableLiveData<AptError>()
    val error: LiveData<AptError> = mutableError

    // Event stream
    private val mutableEvents = MutableSharedFlow<Event>(
        replay = 1, extraBufferCapacity = 20
    )
    /**
     * Replay 1 hands the latest event to each new collector; tryEmit fails once the 20 extra slots
     * are full.
     */
    val events: SharedFlow<Event> = mutableEvents.asSharedFlow()

    private val mutableMessages = MutableLiveData<VideoPositionEvent>()
    val messages: LiveData<VideoPositionEvent> = mutableMessages

    @Volatile
    var opacity: Int = 100

    @JvmField
    @Volatile
    var backgroundColor: Int = Color.BLACK

    @Volatile
    var displayMode: Orientation = Orientation.AUTO

    @Volatile
    var width: Int = 0

    @Volatile
    var height: Int = 0

    @Volatile
    var left: Int = 0

    @Volatile
    var top: Int = 0

    @Volatile
    var right: Int = 0

    @Volatile
    var bottom: Int = 0

    @Volatile
    var visibleRect: Rect = Rect()

    /**
     * Native-source events use postValue, callable from any thread; rapid posts keep only the last
     * value.
     */
    fun dispatch(event: Event) {
        when (event) {
            is VideoPositionEvent -> mutableMessages.postValue(event)
            else -> mutableEvents.tryEmit(event)
        }
    }

    @Volatile
    var lastWidth: Int = 0

    @Volatile
    var lastHeight: Int = 0

    @Volatile
    var volume: Int = 100

    /**
     * The prepared video's duration in milliseconds; -1 until a video is prepared.
     */
    @Volatile
    var duration: Int = -1

    /**
     * The page as (base URL, html), posted by LoadHtmlPageAction.
     */
    internal val mutableHtml = MutableLiveData<Pair<String, String>>()
    val html: LiveData<Pair<String, String>> = mutableHtml

    /**
     * The cached video file the page asked for, posted by LoadFileJob.
     */
    internal val mutableVideoFile = MutableLiveData<File>()
    val videoFile: LiveData<File> = mutableVideoFile

    private val pageRequested = AtomicBoolean(false)

    internal val application: Application get() = getApplication()

    val safeArea: Rect get() = visibleRect

    private val adDir: File get() = File(defaultAdsDir, bidId)

    /**
     * The ad is a page: its folder holds index.html.
     */
    val mustBeHtml: Boolean by lazy {
        adDir.list(FilenameFilter(IndexHtmlFilter))?.isNotEmpty() == true
    }

    /**
     * True when the ad's stored response (data.json) enables OMID; an unreadable file disables it.
     */
    fun shouldTrackOMSDK(): Boolean = try {
        JSONObject(File(adDir, "data.json").readText()).optBoolean("enableOMSdk")
    } catch (e: Exception) {
        Logger.ADS.w("Couldn't read OMID flag of $bidId", e)
        false
    }

    fun postState(state: AdState) {
        mutableState.postValue(state)
    }

    /**
     * Loads the page once per view model; later calls (a recreated view) do nothing.
     */
    suspend fun loadPageOnce() {
        if (pageRequested.compareAndSet(false, true)) {
            LoadHtmlPageAction(this).run()
        }
    }

    fun onStateError(error: AptError) {
        Logger.ADS.e("Ad $bidId failed: ${error.message}", error)
    }

    /**
     * Opens the URL outside the ad, or, when runInBackground is set, queues a GET to it (a
     * CUSTOM_URL message with the backgroundUrlTimeout); the queue's NetworkErrorCollector tracks a
     * failed one as error_url_open when the config enables it.
     */
    suspend fun openURLInBackground(uri: String, runInBackground: Boolean, target: Int) {
        Logger.ADS.d("APTAd openBackground: $uri, background: $runInBackground, target: $target")
        if (!runInBackground) {
            dispatch(OpenUrlEvent(uri))
            return
        }
        val tracker = (useCase.repository as? AdsSourceProvider)?.eventTracker ?: return
        try {
            val request = PendingRequest()
            CustomUrlConfigurator({
                timeout = tracker.config.remoteConfig?.backgroundUrlTimeout?.value ?: BACKGROUND_URL_TIMEOUT_DEFAULT_VALUE
            }, URL(uri))(request)
            tracker.sendingQueue.enqueueMessage(Message(request))
        } catch (e: Exception) {
            Logger.ADS.e("Couldn't open url in background: $uri", e)
        }
    }

    /**
     * Passes the events the filter accepts to the bridge in the page's form.
     */
    suspend fun observeNativeEvents(filter: (Event) -> Boolean, bridge: AdWebBridgeBase) {
        events.filter(filter).collect { event -> event.toJsonEvent()?.let(bridge::onEvent) }
    }

    /**
     * A page event goes to the event tracker of the ad repository.
     */
    fun triggerOnSource(source: AdsSourceProvider, event: AnalyticsEvent) {
        source.eventTracker.track(event)
    }
}
