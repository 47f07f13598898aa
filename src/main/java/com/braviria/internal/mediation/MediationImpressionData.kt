package com.braviria.internal.mediation

/**
 * One ad impression as the mediation SDK reports it; every value may be missing.
 */
interface MediationImpressionData {
    val adUnit: String?
    val adNetwork: String?
    val instanceName: String?
    val placement: String?
    val country: String?
    val revenue: Double?
    val precision: String?
}
