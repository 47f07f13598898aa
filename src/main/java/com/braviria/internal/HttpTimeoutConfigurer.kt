/*
 * Applies one timeout value to both the connect limit and the whole-request limit of a Ktor
 * HttpTimeout capability configuration.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpTimeout

internal class HttpTimeoutConfigurer(private val timeoutMillis: Long) :
    (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    override fun invoke(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        with(config) {
            connectTimeoutMillis = timeoutMillis
            requestTimeoutMillis = timeoutMillis
        }
    }
}
