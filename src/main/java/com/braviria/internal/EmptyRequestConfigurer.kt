/*
 * Request configurer that leaves the Ktor request builder unchanged.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder

val EmptyRequestConfigurer: (HttpRequestBuilder) -> Unit = { }
