/*
 * Runs launch-time startup. It stores an install timestamp once and tracks an install event. It
 * then launches the service, tracker and network startup routines on those objects themselves. On
 * the given scope it collects config changes and, on the main-thread dispatcher, forwards EventBus
 * events to EventBusCollector.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppLaunchCoroutine(private val viewModel: BraviriaSdk) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    with(viewModel.appInfoLazy.value.prefs.value) {
      val key = "appInstallTimestamp"
      // The install event fires only when no timestamp exists yet and the commit succeeds, so
      // later launches skip it.
      if (!contains(key)) {
        if (edit().putLong(key, System.currentTimeMillis()).commit()) {
          viewModel.trackerLazy.value
            .track(AnalyticsEvent("install"))
        }
      }
    }

    viewModel.serviceLazy.value.apply {
      launch {
        DeleteUnconsumedAdsAction(this@apply).run()
      }
      launch {
        SettingsStartupCoroutine(this@apply).run(this)
      }
    }

    viewModel.trackerLazy.value
      .apply {
        launch {
          TrackerStartupCoroutine(this@apply).run(this)
        }
      }

    scope.launch { viewModel.collectConfigChanges() }
    scope.launch(MainThread.scopeDispatcher.value) {
      EventBus.events.collect(EventBusCollector(viewModel))
    }

    viewModel.sdkComponentLazy.value.apply {
      launch {
        NetworkStartupCoroutine(this@apply).run(this)
      }
    }
  }
}
