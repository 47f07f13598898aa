/*
 * Sets both the connect timeout and the whole-request timeout of a Ktor HttpTimeout configuration
 * to 30 seconds, which is 30,000 ms after conversion.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpTimeout
import java.util.concurrent.TimeUnit

internal object HttpTimeoutConfigurator : (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    override fun invoke(configuration: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        configuration.connectTimeoutMillis = TimeUnit.SECONDS.toMillis(30)
        configuration.requestTimeoutMillis = TimeUnit.SECONDS.toMillis(30)
    }
}
