/*
 * Each resolution looks up the AdCacheController in the scope and returns its adDir; the
 * parameters are ignored.
 */
package com.braviria.internal

import java.io.File
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The folder of the cached ads: AdCacheController.adDir.
 */
internal object DefaultAdsDirFactory : (Scope, ParametersHolder) -> File {
    override fun invoke(scope: Scope, parameters: ParametersHolder): File =
        scope.get<AdCacheController>().adDir
}
