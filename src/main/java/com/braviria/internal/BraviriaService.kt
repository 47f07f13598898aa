/*
 * Gives the ad work one coroutine scope built around the shared AdCacheController; each notify
 * function runs its job with this service passed in as that job's scope.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The scope of the ad work (startup jobs, loads, notices) around the shared [AdCacheController].
 */
internal class BraviriaService(val adCacheController: AdCacheController) : CoroutineScope {

    /**
     * Under the SupervisorJob, a failed child job cancels neither its siblings nor the scope, and
     * all work runs on the API dispatcher.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() +
            CoroutineName("BraviriaService") +
            MainThread.apiDispatcher.value

    suspend fun notifyAdViewJob(result: PrefetchResult) = NotifyAdViewJob(this, result).run()

    suspend fun notifyAdDisplayErrorJob(result: PrefetchResult, error: AptError) =
        AdDisplayErrorNotifier(this, result, error).notify()
}
