/*
 * Configures a Ktor client by installing the logging plugin, request retry with its default
 * settings, and timeouts set by HttpTimeoutConfigurator.
 */
package com.braviria.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout

internal object HttpClientSetup : (HttpClientConfig<*>) -> Unit {

    override fun invoke(config: HttpClientConfig<*>) {
        config.install(HttpLoggingPlugin.defaultPlugin)
        config.install(HttpRequestRetry)
        config.install(HttpTimeout, HttpTimeoutConfigurator)
    }
}
