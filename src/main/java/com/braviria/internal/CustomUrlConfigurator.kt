package com.braviria.internal

import java.net.URL

internal class CustomUrlConfigurator(private val block: PendingRequest.() -> Unit, private val url: URL) : (PendingRequest) -> Unit {
    /**
     * The wrapped block runs first; url, type and method (GET) set here then override it.
     */
    override fun invoke(request: PendingRequest) {
        block(request)
        request.url = url
        request.type = MessageType.CUSTOM_URL
        request.method = HttpMethod.GET
    }
}
