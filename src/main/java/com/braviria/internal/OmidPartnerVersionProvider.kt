/*
 * Reads omidPartnerVersion from the remote config JSON, or null when that key is absent.
 */
package com.braviria.internal

internal class OmidPartnerVersionProvider(private val config: RemoteConfig) : () -> String? {
    override fun invoke(): String? = when {
        config.json.has("omidPartnerVersion") -> config.json.optString("omidPartnerVersion")
        else -> null
    }
}
