/*
 * Wraps a JSON object and reads from it a URL from "uri", a 2xx-only flag that defaults to true,
 * and a retry count that defaults to 0.
 */
package com.braviria.internal

import java.net.URL

import org.json.JSONObject

internal class LossUrl(val json: JSONObject) {

  /**
   * Construction fails when "uri" is missing or is not a well-formed URL.
   */
  val url: URL = URL(json.getString("uri"))

  val acceptOnly2xx: Boolean = json.optBoolean("acceptOnly2xx", true)

  val maxRetries: Int = json.optInt("maxRetries", 0)


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LossUrl) return false

    // Equality and hashCode both defer to the wrapped JSON object, so the derived fields play no
    // separate part.
    if (json != other.json) return false

    return true
  }

  override fun hashCode(): Int = json.hashCode()

  override fun toString(): String {
    return "LossUrl $json"
  }

}
