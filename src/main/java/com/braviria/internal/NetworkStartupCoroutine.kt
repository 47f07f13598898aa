package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the remote config with a `config` request sent directly (not queued), keeps it in
 * ApiConfig.remoteConfig and publishes the resulting Config. A failure is only logged; the SDK
 * then runs on its local settings.
 */
internal class NetworkStartupCoroutine(private val component: SdkComponent) {

    suspend fun run(scope: CoroutineScope) {
        try {
            val request = PendingRequest()
            ActionRequestBuilder(NoOpPendingRequestBlock, "config").invoke(request)
            val response = component.sendingQueue.sendMessage(Message(request), EmptyRequestConfigurer)
            val remoteConfig = RemoteConfig((response as ServerResponse).parseBody())
            component.config.remoteConfig = remoteConfig
            Logger.CORE.log("Remote config received: $remoteConfig")
            component.emitConfig(
                Config(
                    isDebug = component.config.isDebugEnabled(),
                    loggerConfig = LoggerConfig(remoteConfig.debugRemoteEnabled)
                )
            )
        } catch (e: Exception) {
            Logger.CORE.error("Couldn't fetch remote config", e)
        }
    }
}
