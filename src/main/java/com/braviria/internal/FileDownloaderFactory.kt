/*
 * Builds a FileDownloader for Koin, giving it the HttpClient resolved from the scope; the
 * parameters are not used.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FileDownloaderFactory : Function2<Scope, ParametersHolder, FileDownloader> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FileDownloader {
        return FileDownloader(scope.get<HttpClient>())
    }
}
