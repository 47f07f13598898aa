/*
 * Registers the given BraviriaParams instance as a Koin singleton when applied to a module.
 */
package com.braviria.internal

import com.braviria.BraviriaParams
import org.koin.core.module.Module

internal class BraviriaParamsModule(private val params: BraviriaParams) : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single<BraviriaParams> {
            params
        }
    }
}
