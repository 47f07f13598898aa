/*
 * Each call makes a new executor with one thread of its own, wrapped as a coroutine dispatcher, so
 * no two callers share a thread.
 */
package com.braviria.internal

import java.util.concurrent.Executors

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Runs on a new background thread, not Android's main looper.
 */
internal object SingleThreadDispatcherFactory : () -> ExecutorCoroutineDispatcher {
  override operator fun invoke(): ExecutorCoroutineDispatcher {
    return Executors.newSingleThreadExecutor(::newThread).asCoroutineDispatcher()
  }

  /**
   * Daemon threads do not keep the JVM alive, so a dispatcher left open does not hold the process
   * at exit.
   */
  private fun newThread(runnable: Runnable) =
    Thread(runnable, "Acme.Main").also { it.isDaemon = true }
}
