// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), the host of the custom adapter, which no
// registry serves. Only the members the adapter uses.
package com.ironsource.mediationsdk.logger

import android.util.Log

enum class IronLog {
    INTERNAL;

    fun verbose(message: String) {
        Log.v("IronSource", "$name: $message")
    }
}
