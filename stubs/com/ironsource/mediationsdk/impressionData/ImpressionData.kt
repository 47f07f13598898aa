// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), the host of the custom adapter, which no
// registry serves. Only the members the adapter uses.
package com.ironsource.mediationsdk.impressionData

class ImpressionData(
    val adUnit: String?,
    val adNetwork: String?,
    val instanceName: String?,
    val placement: String?,
    val country: String?,
    val revenue: Double?,
    val precision: String?,
)

interface ImpressionDataListener {
    fun onImpressionSuccess(impressionData: ImpressionData?)
}
