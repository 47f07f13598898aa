package com.braviria.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The SDK's server side at startup: fetches the remote config and publishes each applied config
 * on [configs]. The last config is replayed, so a collector that starts late still gets it.
 */
internal class SdkComponent(
    val config: ApiConfig,
    val sendingQueue: MessageSender,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() +
            CoroutineName("SdkComponent") +
            MainThread.apiDispatcher.value

    private val mutableConfigs = MutableSharedFlow<Config>(replay = 1)

    val configs: Flow<Config> = mutableConfigs.asSharedFlow()

    suspend fun emitConfig(value: Config) = mutableConfigs.emit(value)
}
