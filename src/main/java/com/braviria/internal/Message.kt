/*
 * Holds one outgoing request as a snapshot taken from a mutable PendingRequest, checks at
 * construction that the request has a destination, and serializes it to JSON. Copies are made in
 * modify by going back through PendingRequest, so every changed copy passes the same init checks.
 */
package com.braviria.internal

import java.net.URL
import java.util.Collections

import org.json.JSONObject

internal class Message(builder: PendingRequest) {
  val url: URL? = builder.url
  val path: String? = builder.path
  val type: MessageType = builder.type
  val method: HttpMethod = builder.method
  val maxAttempts: Int = builder.maxAttempts
  val failedAttempts: Int = builder.failedAttempts
  val lastSendTime: Long = builder.lastSendTime
  val timeout: Long? = builder.timeout
  val retryInterval: Long? = builder.retryInterval
  val acceptsAnyStatusCode: Boolean = builder.acceptsAnyStatusCode
  /**
   * unmodifiableMap gives a read-only view over the builder's map rather than a copy, so later
   * changes to the builder's maps still show through here.
   */
  val getParams: Map<String, Any?> = Collections.unmodifiableMap(builder.getParams)
  val postParams: Map<String, Any?> = Collections.unmodifiableMap(builder.postParams)

  init {
    // A CUSTOM_URL message must carry a url. For other types a non-empty path may stand in when
    // url is null, so url=null with path="" fails the second check.
    if (type == MessageType.CUSTOM_URL && url == null) {
      throw IllegalArgumentException("Url is required for type: $type")
    }
    if (url == null && (path == null || path.isEmpty())) {
      throw IllegalArgumentException("Path is required for type: $type")
    }
  }

  fun toJson(): JSONObject {
    return JSONObject().also {
      // putOpt skips null values, so a missing url, timeout or retryInterval is left out of the
      // JSON rather than written as null.
      it.putOpt("url", url?.toString())
      it.putOpt("path", path)
      it.putOpt("method", method.toString())
      it.putOpt("timeout", timeout)
      it.putOpt("retryInterval", retryInterval)
      it.putOpt("acceptsAnyStatusCode", acceptsAnyStatusCode)
      it.putOpt("maxAttempts", maxAttempts)
      it.putOpt("failedAttempts", failedAttempts)
      it.putOpt("lastSendTime", lastSendTime)
      it.putOpt("type", type.toString())
      // Each parameter map becomes a nested JSON object under its own key.
      it.putOpt("getParams", JSONObject(getParams))
      it.putOpt("postParams", JSONObject(postParams))
    }
  }

  /**
   * A copy changed by block. PendingRequest(message) keeps type, acceptsAnyStatusCode, timeout
   * and retryInterval at their defaults, so they are carried over here before block runs.
   */
  fun modify(block: PendingRequest.() -> Unit): Message {
    val request = PendingRequest(this)
    request.type = type
    request.acceptsAnyStatusCode = acceptsAnyStatusCode
    request.timeout = timeout
    request.retryInterval = retryInterval
    return Message(request.apply(block))
  }

  override fun toString(): String {
    return "ServerMessage(url=$url, " +
        "path=$path, " +
        "type=$type, " +
        "method=$method, " +
        "maxAttempts=$maxAttempts, " +
        "failedAttempts=$failedAttempts, " +
        "lastSendTime=$lastSendTime, " +
        "${if (timeout == null) "" else "timeout=$timeout, "}" +
        "${if (retryInterval == null) "" else "retryInterval=$retryInterval, "}" +
        "acceptsAnyStatusCode=$acceptsAnyStatusCode, " +
        "getParams=$getParams, " +
        "postParams=$postParams" +
        ")"
  }

}
