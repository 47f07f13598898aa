package com.braviria.internal

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * One daemon thread, so queued work runs in the order it was submitted.
 */
internal object QueueDispatcherFactory : () -> CoroutineDispatcher {
  override fun invoke(): CoroutineDispatcher =
    Executors.newSingleThreadExecutor { runnable ->
      Thread(runnable, "Braviria.Queue").also { it.isDaemon = true }
    }.asCoroutineDispatcher()
}
