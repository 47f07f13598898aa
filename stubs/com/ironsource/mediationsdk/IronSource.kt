// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), the host of the custom adapter, which no
// registry serves. Only the members the adapter uses.
package com.ironsource.mediationsdk

import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import java.util.concurrent.CopyOnWriteArrayList

enum class LoadWhileShowSupportState { NONE, LOAD_WHILE_SHOW_BY_INSTANCE, LOAD_WHILE_SHOW_BY_NETWORK }

object IronSource {
    private val impressionListeners = CopyOnWriteArrayList<ImpressionDataListener>()

    @JvmStatic
    fun addImpressionDataListener(listener: ImpressionDataListener) {
        impressionListeners.addIfAbsent(listener)
    }

    /** What the host does after each paid impression: hands its data to every registered listener. */
    @JvmStatic
    fun reportImpression(data: ImpressionData) {
        impressionListeners.forEach { it.onImpressionSuccess(data) }
    }
}
