/*
 * Koin definition that builds MessageStorage from the scope's Context; the definition parameters
 * are ignored.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MessageStorageFactory : (Scope, ParametersHolder) -> MessageStorage {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MessageStorage =
        MessageStorage(scope.get())
}
