package com.braviria.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Dispatches onto Android's main looper through the shared main-thread handler.
 */
internal object ScopeDispatcherFactory : () -> CoroutineDispatcher {
  override fun invoke(): CoroutineDispatcher =
    MainThread.mainHandler.value.asCoroutineDispatcher("Braviria.Main")
}
