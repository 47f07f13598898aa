/*
 * Exposes a Koin string qualifier and a module built from the declaration in
 * WebFileLoaderDefinitions.
 */
package com.braviria.internal

import org.koin.core.qualifier.StringQualifier
import org.koin.core.module.Module
import org.koin.dsl.module

internal object WebFileLoaderKoin {

    val qualifier = StringQualifier("AdsWebFileLoader")

    val module: Module = module(moduleDeclaration = WebFileLoaderDefinitions.declaration)
}
