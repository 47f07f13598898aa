/*
 * Koin definition that ignores both scope and parameters and returns the string it was built with.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConstantStringFactory(
    private val value: String
) : (Scope, ParametersHolder) -> String {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): String {
        return value
    }
}
