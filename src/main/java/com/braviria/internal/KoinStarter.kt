/*
 * Sets up a Koin application for the SDK when invoked with it. The app key, Android context,
 * logger, config and params modules are loaded first, then the shared modules, and eager instances
 * are created last.
 */
package com.braviria.internal

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.module

internal class KoinStarter(
  private val appKey: String,
  private val dependencies: BraviriaSdk
) : (KoinApplication) -> Unit {
  override fun invoke(koinApp: KoinApplication) {
    val appKeyModule = module(moduleDeclaration = AppKeyModule(appKey))
    // inserting app key
    koinApp.koin.loadModules(listOf(appKeyModule))
    // add Android context
    koinApp.androidContext(dependencies.context)
    // include logger
    val level = if (dependencies.config.debugEnabled == true) Level.DEBUG
    else Level.NONE
    koinApp.androidLogger(level)
    // insert config
    val configModule = module(moduleDeclaration = ConfigModule(dependencies.config))
    koinApp.koin.loadModules(listOf(configModule))
    // insert params
    val paramsModule = module(moduleDeclaration = BraviriaParamsModule(dependencies.params))
    koinApp.koin.loadModules(listOf(paramsModule))
    // load all other modules
    koinApp.modules(KoinModules.module, QualifierNames.module, WebFileLoaderKoin.module, BraviriaKoinModule.module)

    // Runs last, so eager definitions are created only after every module above is loaded.
    koinApp.createEagerInstances()
  }
}
