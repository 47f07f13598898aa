package com.braviria.internal

import org.koin.core.module.Module

/**
 * One BraviriaService per Koin application. Each get returns a new RepositoryHolder.
 */
internal val braviriaModuleDefinition: Module.() -> Unit = {
    single<BraviriaService>(definition = BraviriaServiceDefinition)
    factory<RepositoryHolder>(definition = RepositoryHolderDefinition)
}
