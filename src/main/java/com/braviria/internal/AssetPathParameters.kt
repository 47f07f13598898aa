/*
 * Supplies the stored asset path as the single Koin parameter each time it is invoked.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class AssetPathParameters(
    private val assetPath: String
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        return parametersOf(assetPath)
    }
}
