package com.braviria.internal

import androidx.webkit.WebViewAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WebViewLoaderFactory : (Scope, ParametersHolder) -> FlowHolder {

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): FlowHolder {

        // Expects a String at index 0. elementAt throws if it is absent or of another type.
        val assetPath: String = parametersHolder.elementAt(
            0,
            String::class
        )
        return FlowHolder(
            scope.get<WebViewAssetLoader>(
                WebFileLoaderKoin.qualifier,
                ParametersLambda(assetPath)
            )
        )
    }
}
