/*
 * Applies each emitted Config to logging. Koin's log level and the logger registry follow isDebug,
 * and the SDK logger is switched on or off from the optional logger config.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector
import org.koin.core.logger.Level

internal class ConfigChangeCollector(private val sdk: BraviriaSdk) : FlowCollector<Config> {

    override suspend fun emit(value: Config) {
        KoinApplicationHolder.koinApplication.koin.logger.level = if (value.isDebug) Level.DEBUG else Level.NONE
        LoggerRegistry.setEnabled(value.isDebug)
        val logger = sdk.logger
        val jsonConfig = value.loggerConfig
        // A missing logger config or a missing enabled value counts as disabled.
        val enabled = jsonConfig?.enabled?.value ?: false
        logger.enabled = enabled
        if (enabled) {
            logger.sender.start()
        } else {
            val buffer = logger.buffer
            // The clear runs while holding the buffer's monitor, so code that synchronizes on the
            // same buffer cannot run during it. Buffered entries are dropped before the sender
            // stops.
            synchronized(buffer) {
                buffer.clear()
            }
            logger.sender.stop()
        }
    }

}
