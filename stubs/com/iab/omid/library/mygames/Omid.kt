// Stand-in for the Open Measurement SDK partner build (com.iab.omid.library.mygames), which no registry serves.
// It keeps the activation state only; it measures nothing.
package com.iab.omid.library.mygames

import android.content.Context

object Omid {
    @Volatile
    private var active = false

    @JvmStatic
    fun isActive(): Boolean = active

    @JvmStatic
    fun activate(context: Context) {
        context.applicationContext
        active = true
    }
}
