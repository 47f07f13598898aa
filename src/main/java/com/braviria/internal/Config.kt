package com.braviria.internal

/**
 * The settings applied each time a server config arrives: debug logging and the remote logger.
 */
internal class Config(val isDebug: Boolean, val loggerConfig: LoggerConfig?)

/**
 * [enabled] is the server's debugRemoteEnabled, null when absent.
 */
internal class LoggerConfig(val enabled: Lazy<Boolean?>)
