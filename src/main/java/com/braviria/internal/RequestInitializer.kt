package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder

/**
 * The request block handed to Ktor's request(): fills the builder from the message.
 */
internal class RequestInitializer(
    private val factory: RequestFactory,
    private val message: Message,
) : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) {
        factory.create(builder, message)
    }
}
