package com.braviria.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Joins the session to the app's foreground and background: posts FOREGROUND on EventBus when
 * the first activity starts and BACKGROUND when the last started one stops. EventBusCollector then
 * restores or saves SessionManager's session. Registered on the Application at initialize;
 * callbacks come on the main thread.
 */
internal class SessionLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        if (++startedActivities == 1) {
            EventBus.post(AppLifecycleEvent.FOREGROUND)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            EventBus.post(AppLifecycleEvent.BACKGROUND)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
