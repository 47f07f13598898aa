/*
 * Adapts ironSource's ImpressionData to MediationImpressionData. Each property is a getter that
 * reads the wrapped object on every access, so nothing is copied or cached.
 */
package com.ironsource.adapters.custom.apptimism.internal

import com.braviria.internal.mediation.MediationImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionData

/**
 * The host's impression data as the SDK reads it.
 */
internal class AdRevenue(private val impressionData: ImpressionData) : MediationImpressionData {
    override val adUnit: String? get() = impressionData.adUnit
    override val adNetwork: String? get() = impressionData.adNetwork
    override val instanceName: String? get() = impressionData.instanceName
    override val placement: String? get() = impressionData.placement
    override val country: String? get() = impressionData.country
    /**
     * Revenue passes through exactly as the host reports it, null included, with no conversion.
     */
    override val revenue: Double? get() = impressionData.revenue
    override val precision: String? get() = impressionData.precision
}
