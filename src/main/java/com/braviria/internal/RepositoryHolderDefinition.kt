package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The ad page reads the cached ads through the AdsSourceProvider.
 */
internal object RepositoryHolderDefinition : (Scope, ParametersHolder) -> RepositoryHolder {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RepositoryHolder =
        RepositoryHolder(scope.get<AdsSourceProvider>())
}
