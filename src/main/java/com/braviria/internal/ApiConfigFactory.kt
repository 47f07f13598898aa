/*
 * A Koin factory that builds ApiConfig from the scope's BraviriaConfig and ignores its parameters.
 */
package com.braviria.internal

import com.braviria.BraviriaConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApiConfigFactory : (Scope, ParametersHolder) -> ApiConfig {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ApiConfig =
        ApiConfig(scope.get<BraviriaConfig>())
}
