package com.braviria.internal

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The same dispatchers as MainThread, under the name some callers use.
 */
internal object Dispatchers {
  val apiDispatcher: CoroutineDispatcher get() = MainThread.apiDispatcher.value

  fun runOnMainThread(action: () -> Unit) = MainThread.runOnMainThread(action)
}
