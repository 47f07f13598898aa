package com.braviria.internal

import java.util.concurrent.Executors

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Despite the name, runs on a new background thread, not Android's main looper.
 */
internal object MainThreadDispatcherFactory : () -> ExecutorCoroutineDispatcher {
  override operator fun invoke(): ExecutorCoroutineDispatcher {
    return Executors.newSingleThreadExecutor(::newThread).asCoroutineDispatcher()
  }

  /**
   * Daemon, so it never keeps the process alive.
   */
  private fun newThread(runnable: Runnable) =
    Thread(runnable, "Acme.Main").also { it.isDaemon = true }
}
