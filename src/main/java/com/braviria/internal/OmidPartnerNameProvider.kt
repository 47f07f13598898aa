/*
 * Reads omidPartnerName from the remote config JSON, returning null only when the key is absent.
 */
package com.braviria.internal

internal class OmidPartnerNameProvider(private val config: RemoteConfig) : () -> String? {
    override operator fun invoke(): String? = when {
        config.json.has("omidPartnerName") -> config.json.optString("omidPartnerName")
        else -> null
    }
}
