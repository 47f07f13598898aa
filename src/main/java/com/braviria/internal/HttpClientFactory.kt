/*
 * Builds a Ktor client on the OkHttp engine, configured by HttpClientSetup, as a Koin definition;
 * the scope and parameters are ignored.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HttpClientFactory : (Scope, ParametersHolder) -> HttpClient {

    override fun invoke(scope: Scope, parameters: ParametersHolder): HttpClient = HttpClient(
        engineFactory = OkHttp,
        block = HttpClientSetup
    )
}
