package com.braviria.internal

import com.braviria.BraviriaConfig
import org.koin.core.module.Module

internal class ConfigModule(private val config: BraviriaConfig) : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // The same config instance is returned for every lookup.
        module.single<BraviriaConfig> {
            config
        }
    }
}
