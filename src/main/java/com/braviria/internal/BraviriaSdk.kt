/*
 * Implements the public Braviria entry point. initialize validates the app key, starts the
 * process-wide Koin application, ties session tracking to the Application lifecycle, activates
 * Omid and launches the app-launch coroutine. Dependencies come from Koin through the *Lazy
 * properties, each resolved on its first read. omidActivatorLazy resolves through getKoin, so it
 * must not be read before initialize has started Koin. Two flags split the state: started guards
 * against repeated initialization, and initialized reports that the body ran to its end.
 */
package com.braviria.internal

import android.app.Application
import android.content.Context
import com.braviria.Braviria
import com.braviria.BraviriaConfig
import com.braviria.BraviriaParams
import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.iab.omid.library.mygames.Omid
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools

internal class BraviriaSdk : Braviria, CoroutineScope, KoinComponent {

    /**
     * Set in initialize; reading it earlier throws because it is lateinit.
     */
    lateinit var context: Context

    override val params: BraviriaParams = BraviriaParams()
    override val config: BraviriaConfig = BraviriaConfig()

    override fun getVersion(): String {
        return "0.0.2"
    }

    /**
     * Every instance shares the one Koin application in KoinApplicationHolder; calling this before
     * initialize reads an unassigned lateinit property.
     */
    override fun getKoin(): Koin = KoinApplicationHolder.koinApplication.koin

    /**
     * The SupervisorJob keeps one failing child coroutine, such as the app-launch one, from
     * cancelling the others in this scope.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() +
                MainThread.singleThreadDispatcher.value +
                CoroutineName("BraviriaSDK")

    /**
     * Each lazy wraps a resolver bound to this component and computes its value once, on first
     * read, using Koin's default lazy mode.
     */
    val serviceLazy = lazy(KoinPlatformTools.defaultLazyMode(), KoinServiceProvider(this))
    val appInfoLazy = lazy(KoinPlatformTools.defaultLazyMode(), AppInfoResolver(this))
    val sdkComponentLazy = lazy(KoinPlatformTools.defaultLazyMode(), SdkComponentProvider(this))
    val trackerLazy = lazy(KoinPlatformTools.defaultLazyMode(), TrackerResolver(this))
    val omidActivatorLazy = lazy(KoinPlatformTools.defaultLazyMode(), OmidActivatorResolver(this))
    val sessionManagerLazy = lazy(KoinPlatformTools.defaultLazyMode(), SessionManagerResolver(this))
    val messageSenderLazy = lazy(KoinPlatformTools.defaultLazyMode(), MessageSenderResolver(this))

    /**
     * initialized turns true only after the body completes, so isInitialized stays false while
     * initialization runs and after a rejected key.
     */
    private val initialized = AtomicBoolean(false)
    private val started = AtomicBoolean(false)
    val logger: ConsoleLogger

    /**
     * The registry list is shared, so adding to it happens under its lock.
     */
    init {
        val logger = ConsoleLogger()
        val loggers = LoggerRegistry.loggers
        synchronized(loggers) {
            loggers.add(logger)
        }
        this.logger = logger
    }

    @Throws(BraviriaException::class)
    override fun initialize(context: Context, appKey: String) {
        // Only the first call with a valid key runs the body. Every later call only logs a warning.
        if (!started.getAndSet(true)) {

            try {
                AppKeyValidator.validate(appKey)
            } catch (e: BraviriaException) {
                Logger.CORE.log("Couldn't validate app key", e)
                // A rejected key leaves the SDK unstarted, so a later call with a valid key runs.
                started.set(false)
                throw e
            }

            val startTimestamp = System.currentTimeMillis()

            // debugEnabled is nullable, and null counts as disabled.
            LoggerRegistry.setDebugEnabled(config.debugEnabled == true)

            var isOmidActive = false
            Logger.CORE.log("Braviria SDK - start initialization")

            // The passed context is kept only when applicationContext is null.
            this.context = context.applicationContext ?: context

            // Koin starts once per process, so a second SDK instance reuses the application
            // declared with the first app key.
            KoinApplicationHolder.initialize(KoinStarter(appKey, this))
            // The session follows the app's foreground and background from here on.
            (this.context as? Application)?.registerActivityLifecycleCallbacks(SessionLifecycleCallbacks())

            val omidActivator = omidActivatorLazy.value
            try {
                if (!Omid.isActive()) {
                    // The outer check skips locking when Omid is already active, and the inner
                    // check stops two threads from both activating; the activator object serves as
                    // the lock.
                    synchronized(omidActivator) {
                        if (!Omid.isActive()) {
                            Omid.activate(context)
                        }
                    }
                }
                isOmidActive = Omid.isActive()
            } catch (e: Throwable) {
                Logger.CORE.log("Couldn't activate Omid SDK.", e)
            }
            if (!isOmidActive) {
                Logger.CORE.log("Couldn't activate Omid SDK")
            }
            // The coroutine runs asynchronously, so initialized becomes true before it finishes.
            launch(block = AppLaunchCoroutine(this))
            initialized.set(true)
            val startupTime =
                System.currentTimeMillis() - startTimestamp
            Logger.CORE.log("Braviria SDK - initialization has finished: " + startupTime + "ms")
        } else {
            // Concurrent calls made while the first is still initializing also land here.
            Logger.CORE.warn("Calling start multiple times.")
        }
    }

    override fun isInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * Each call builds a new AdLoader bound to this instance.
     */
    override fun loadAd(request: AdRequest, callback: AdLoadCallback) = AdLoader(this)(request, callback)
}
