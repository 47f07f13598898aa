/*
 * Holds the SDK's dispatchers and main handler, each built lazily on first use, and runs actions
 * on the main thread.
 */
package com.braviria.internal

import android.os.Looper

internal object MainThread {

  internal val cpuCount = Runtime.getRuntime().availableProcessors()

  internal val singleThreadDispatcher = lazy { SingleThreadDispatcherFactory.invoke() }

  val queueDispatcher = lazy(QueueDispatcherFactory)

  val apiDispatcher = lazy(ApiDispatcherFactory)

  val scopeDispatcher = lazy(ScopeDispatcherFactory)

  val mainHandler = lazy(MainHandlerFactory)

  fun runOnMainThread(action: () -> Unit) {
    // Runs the action inline when already on the main looper's thread; otherwise it posts to the
    // handler, so the action runs later and the caller does not wait.
    if (Looper.getMainLooper().thread == Thread.currentThread()) action()
    else mainHandler.value.post { runAction(action) }
  }

  private fun runAction(action: () -> Unit) {
    action.invoke()
  }
}
