package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder

/**
 * Extra settings for queued requests: none. expectSuccess stays off, so a non-2xx answer reaches
 * ResponseHandler, whose exception decides whether the message is kept, retried or dropped.
 */
internal val RequestConfigurator: HttpRequestBuilder.() -> Unit = EmptyRequestConfigurer
