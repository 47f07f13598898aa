/*
 * Koin definition that builds an SdkComponent, taking its ApiConfig and MessageSender from the
 * requesting scope.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SdkComponentFactory : (Scope, ParametersHolder) -> SdkComponent {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SdkComponent =
        SdkComponent(scope.get(), scope.get())
}
