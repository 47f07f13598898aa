package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Joins the app lifecycle to the session: coming to the foreground restores (or renews) the
 * session, going to the background saves it.
 */
internal class EventBusCollector(private val sdk: BraviriaSdk) : FlowCollector<AppLifecycleEvent> {

    override suspend fun emit(value: AppLifecycleEvent) {
        val sessionManager = sdk.sessionManagerLazy.value
        when (value) {
            AppLifecycleEvent.FOREGROUND -> sessionManager.restoreSession()
            AppLifecycleEvent.BACKGROUND -> sessionManager.saveSession()
        }
    }
}
