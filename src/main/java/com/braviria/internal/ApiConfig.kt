package com.braviria.internal

import com.braviria.BraviriaConfig

/**
 * The SDK's settings: the app's BraviriaConfig, overridden where the server's RemoteConfig has a
 * value. [remoteConfig] is null until the server config has arrived.
 */
internal class ApiConfig(private val config: BraviriaConfig) {

    @Volatile
    var remoteConfig: RemoteConfig? = null

    fun apiHost(): String = config.apiHost

    fun apiUrlPrefix(): String = config.apiUrlPrefix

    /**
     * The server's debugEnabled when it sent one, else the app's setting (null counts as false).
     */
    fun isDebugEnabled(): Boolean = remoteConfig?.debugEnabled?.value ?: (config.debugEnabled == true)

    /**
     * Milliseconds in the background after which the next start opens a new session.
     */
    fun sessionTimeout(): Long = SESSION_TIMEOUT_MS

    /**
     * Milliseconds a prefetch stays fresh.
     */
    fun prefetchTimeout(): Long = remoteConfig?.prefetchTimeout?.value ?: PREFETCH_TIMEOUT_MS

    /**
     * A new prefetch runs once the last one is older than the prefetch timeout.
     */
    fun prefetchInterval(): Long = prefetchTimeout()

    private companion object {
        const val SESSION_TIMEOUT_MS = 30 * 60_000L
        const val PREFETCH_TIMEOUT_MS = 24 * 60 * 60_000L
    }
}
