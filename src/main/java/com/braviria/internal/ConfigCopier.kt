/*
 * Copies four settings from the ad response onto a mutable config when invoked as a function,
 * overwriting whatever the target held.
 */
package com.braviria.internal

internal class ConfigCopier(private val source: AdResponse) : (MutableConfig) -> Unit {

    override fun invoke(target: MutableConfig) {
        target.cacheAssets = source.cacheAssets
        target.lossUrls = source.lossUrls
        target.omSdkEnabled = source.omSdkEnabled
        target.serverPayload = source.serverPayload
    }
}
