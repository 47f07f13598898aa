package com.braviria.internal

import android.content.SharedPreferences

/**
 * Consent values that a consent tool stores in the app's default preferences under the IAB keys
 * (IABTCF_*, IABGPP_*, IABUSPrivacy_String).
 */
internal class ConsentManager(val prefs: Lazy<SharedPreferences>) {

    /**
     * IABTCF_gdprApplies: 1 when GDPR applies, 0 when not, null when no consent tool set it.
     */
    val gdprApplies: Int?
        get() = prefs.value.takeIf { it.contains(IAB_TCF_GDPR_APPLIES) }?.getInt(IAB_TCF_GDPR_APPLIES, 0)

    private companion object {
        const val IAB_TCF_GDPR_APPLIES = "IABTCF_gdprApplies"
    }
}
