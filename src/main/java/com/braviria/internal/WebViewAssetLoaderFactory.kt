/*
 * Koin factory that builds a WebViewAssetLoader serving one named ad cache. It takes the cache
 * name as the first parameter and resolves the app context and default ads directory from the
 * scope. It then maps the cache directory's canonical path, plus a trailing separator, to an
 * internal-storage handler over that directory.
 */
package com.braviria.internal

import android.content.Context
import androidx.webkit.WebViewAssetLoader
import com.braviria.internal.KoinModules.defaultAdsDirQualifier
import java.io.File
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WebViewAssetLoaderFactory : Function2<Scope, ParametersHolder, WebViewAssetLoader> {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): WebViewAssetLoader {
        val (cacheName: String) = parameterHolder

        val applicationContext: Context = scope.get()
        val adDir: File = scope.get(qualifier = defaultAdsDirQualifier)
        val cacheDir = File(adDir, cacheName)

        return WebViewAssetLoader.Builder().addPathHandler(
            cacheDir.canonicalPath + File.separator,
            WebViewAssetLoader.InternalStoragePathHandler(applicationContext, cacheDir)
        ).build()
    }
}
