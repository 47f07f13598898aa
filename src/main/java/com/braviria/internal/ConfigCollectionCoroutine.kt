/*
 * Suspends while collecting the SDK component's config flow, applying each Config through a
 * ConfigChangeCollector.
 */
package com.braviria.internal

internal suspend fun BraviriaSdk.collectConfigChanges() {
    val collector = ConfigChangeCollector(this)
    sdkComponentLazy.value.configs.collect(collector)
}
