/*
 * Runs the caller's block on a request, then points it at /v1/<action> and nests the post
 * parameters the block set under "params".
 */
package com.braviria.internal

internal class ActionRequestBuilder(
    private val block: PendingRequest.() -> Unit,
    private val action: String
) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        block.invoke(request)
        request.path = "/v1/$action"
        val params = request.postParams
        request.postParams = mutableMapOf("action" to action)
        // Empty parameters add no "params" key.
        if (params.isNotEmpty()) {
            request.postParams["params"] = params
        }
    }
}
