package com.braviria.internal

import org.koin.core.module.Module

/**
 * Registers the app key as a String under QualifierNames.appKey.
 */
internal class AppKeyModule(private val appKey: String) : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single(QualifierNames.appKey, definition = ConstantStringFactory(appKey))
    }
}
