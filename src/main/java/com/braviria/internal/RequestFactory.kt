package com.braviria.internal

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.withCharset
import org.json.JSONObject
import io.ktor.http.HttpMethod as KtorHttpMethod

/**
 * Turns a Message into an HTTP request:
 * - url: the message's own url (CUSTOM_URL), else apiHost + apiUrlPrefix + path, e.g.
 *   "https://host" + "/sdk" + "/v1/event";
 * - query: getParams as HttpUtils.buildQueryString writes them;
 * - POST body: postParams as one JSON object, sent as application/json (GET sends no body);
 * - connect and request timeout: the message's timeout when it has one, else the client's.
 */
internal class RequestFactory(private val config: ApiConfig) {

    fun create(builder: HttpRequestBuilder, message: Message) {
        val base = message.url?.toString() ?: (config.apiHost() + config.apiUrlPrefix() + message.path)
        val query = HttpUtils.buildQueryString(message.getParams, null)
        builder.url(if (query.isEmpty()) base else base + (if (base.contains('?')) "&" else "?") + query)
        builder.method = when (message.method) {
            HttpMethod.GET -> KtorHttpMethod.Get
            HttpMethod.POST -> KtorHttpMethod.Post
        }
        if (message.method == HttpMethod.POST) {
            builder.setBody(
                TextContent(
                    JSONObject(message.postParams).toString(),
                    ContentType.Application.Json.withCharset(Charsets.UTF_8)
                )
            )
        }
        message.timeout?.let { builder.timeout(HttpTimeoutConfigurer(it)) }
    }
}
