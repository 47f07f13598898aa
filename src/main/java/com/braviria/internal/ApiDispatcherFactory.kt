package com.braviria.internal

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * A pool of daemon threads, one per CPU core and at least two, for network and file work.
 */
internal object ApiDispatcherFactory : () -> CoroutineDispatcher {
  private val count = AtomicInteger()

  override fun invoke(): CoroutineDispatcher =
    Executors.newFixedThreadPool(MainThread.cpuCount.coerceAtLeast(2)) { runnable ->
      Thread(runnable, "Braviria.Api-${count.incrementAndGet()}").also { it.isDaemon = true }
    }.asCoroutineDispatcher()
}
