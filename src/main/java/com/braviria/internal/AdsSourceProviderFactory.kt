/*
 * Builds the AdsSourceProvider from the Koin scope. Its ads folder is wrapped in a ValueProvider,
 * so the folder is looked up when the provider asks for it, not while this factory runs.
 */
package com.braviria.internal

import android.content.res.AssetManager
import java.io.File
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AdsSourceProviderFactory : (Scope, ParametersHolder) -> AdsSourceProvider {

    /**
     * The scope must hold a File registered under KoinModules.defaultAdsDirQualifier.
     */
    fun resolveCacheFile(scope: Scope): File = scope.get(
        qualifier = KoinModules.defaultAdsDirQualifier,
    )

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AdsSourceProvider = createAssetLoader(scope, parametersHolder)

    private fun createAssetLoader(scope: Scope, parametersHolder: ParametersHolder): AdsSourceProvider = AdsSourceProvider(
        adsDir = ValueProvider {
            // The lambda keeps the scope, so the lookup is made against it whenever the value is
            // requested.
            resolveCacheFile(scope)
        },
        eventTracker = scope.get(),
        assetManager = scope.get<AssetManager>(),
        fileLoader = scope.get(),
    )
}
