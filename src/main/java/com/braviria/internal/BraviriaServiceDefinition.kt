/*
 * Koin definition that builds BraviriaService around the scope's AdCacheController; the parameters
 * are ignored.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BraviriaServiceDefinition : (Scope, ParametersHolder) -> BraviriaService {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BraviriaService =
        BraviriaService(scope.get())
}
