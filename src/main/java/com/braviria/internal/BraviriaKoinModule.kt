/*
 * Holds the one Koin module built from braviriaModuleDefinition.
 */
package com.braviria.internal

import org.koin.dsl.module

internal object BraviriaKoinModule {

    internal val module = module(moduleDeclaration = braviriaModuleDefinition)
}
