/*
 * Builds an AdWebViewClient whose asset loader comes from Koin, set up for the asset path the
 * caller passes as the first creation parameter.
 */
package com.braviria.internal

import androidx.webkit.WebViewAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AdWebViewClientFactory : (Scope, ParametersHolder) -> AdWebViewClient {

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): AdWebViewClient {

        // The caller must pass the path as parameter 0, typed as String.
        val assetPath: String = parametersHolder.elementAt(
            0,
            String::class
        )
        return AdWebViewClient(
            scope.get<WebViewAssetLoader>(
                WebFileLoaderKoin.qualifier,
                AssetPathParameters(assetPath)
            )
        )
    }
}
