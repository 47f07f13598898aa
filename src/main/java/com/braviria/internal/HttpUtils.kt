/*
 * Helps with HTTP payloads: it checks whether a string or its headers point to text, checks
 * Content-Encoding, and flattens nested maps and lists into a bracket-style query string.
 * buildQueryString sorts and URL-encodes keys and writes scalars as key=value. It recurses into
 * maps with a growing prefix and hands lists to buildIndexedQueryString.
 */
package com.braviria.internal

import android.net.Uri
import java.util.TreeSet

object HttpUtils {

    /**
     * Case-insensitive, so "TEXT/HTML" matches, but a value must equal an entry whole, so
     * "text/html; charset=utf-8" does not.
     */
    private val textContentTypes = TreeSet<String>(String.CASE_INSENSITIVE_ORDER).apply {
        add("application/x-javascript")
        add("text/html")
    }

    /**
     * A string of up to 16 chars is checked whole, a longer one only by its first 15; any
     * exception during the scan yields false.
     */
    fun looksLikeText(data: String): Boolean = try {
        (if (data.length > 16) {
            data.substring(0, 15)
        } else {
            data
        }).let { initial ->
            (0 until initial.length).all { i ->
                val code = Character.codePointAt(initial, i)
                // Tab and newline are control chars but also whitespace, so they pass; NUL and
                // other control codes fail.
                !Character.isISOControl(code) || Character.isWhitespace(code)
            }
        }
    } catch (e: Exception) {
        false
    }

    /**
     * Checks whether the Content-Encoding header lists identity or gzip.
     */
    fun hasPlainOrGzipEncoding(headers: Set<Map.Entry<String, List<String>>>): Boolean = headers
        .firstOrNull { (key, _) ->
            key.contentEquals("Content-Encoding", true)
        }?.value
        ?.let { list ->
            list.indexOfFirst { value ->
                value.contentEquals("identity") || value.contentEquals("gzip")
            } >= 0
        } ?: false

    /**
     * Only the first header named content-type, in any case, is read; a missing header yields
     * false.
     */
    fun isTextContentType(headers: Set<Map.Entry<String, List<String>>>): Boolean = headers
        .firstOrNull { (key, _) ->
            key.contentEquals(other = "content-type", ignoreCase = true)
        }?.value
        ?.let { list ->
            list.indexOfFirst { value ->
                textContentTypes.contains(value)
            } >= 0
        } ?: false

    /**
     * Example: {b=2, a={x=1}} with a null prefix yields a[x]=1&b=2, since a sorts first and its
     * map recurses with prefix a.
     */
    fun buildQueryString(params: Map<String, Any?>, prefix: String?): String {
        if (params.isEmpty()) return ""
        return buildString {
            // Natural String order is case-sensitive, so key B is written before key a.
            params
                .toSortedMap()
                .forEach { (key, value) ->
                    val encKey = Uri.encode(key)
                    // An empty key is dropped together with its value.
                    if (encKey.isNullOrEmpty()) return@forEach
                    when (value) {
                        is Map<*, *> -> {
                            val fullPrefix = if (prefix != null) "$prefix[$encKey]" else "$encKey"
                            try {
                                // If the recursion throws, nothing from this nested map is
                                // appended; the error is logged and the loop goes on.
                                @Suppress("UNCHECKED_CAST")
                                val subQuery = buildQueryString(
                                    params = value as Map<String, Any?>,
                                    prefix = fullPrefix,
                                )
                                // A separator is added only between two non-empty parts.
                                if (isNotEmpty() && subQuery.isNotEmpty()) append("&")
                                append(subQuery)
                            } catch (e: Exception) {
                                Logger.CORE.error("Couldn't append $value as Map<String, Any>", e)
                            }
                        }

                        is List<*> -> {
                            val fullPrefix = if (prefix != null) "$prefix[$encKey]" else "$encKey"
                            try {
                                // Only map elements produce output there, so a list of scalars
                                // like [1, 2] adds nothing, not even a separator.
                                val subQuery = buildIndexedQueryString(
                                    params = value,
                                    prefix = fullPrefix,
                                )
                                if (isNotEmpty() && subQuery.isNotEmpty()) append("&")
                                append(subQuery)
                            } catch (e: Exception) {
                                Logger.CORE.error("Couldn't append $value as List<*>", e)
                            }
                        }

                        is String, is Int, is Long, is Float, is Double, is Boolean -> {
                            try {
                                val encValue = Uri.encode(value.toString())
                                if (isNotEmpty()) append("&")
                                if (prefix != null) {
                                    append("$prefix[$encKey]=$encValue")
                                } else {
                                    append("$encKey=$encValue")
                                }
                            } catch (e: Exception) {
                                Logger.CORE.error("Couldn't append $value as primitive", e)
                            }
                        }

                        else -> {
                            // Null and types such as Char or Short are logged and left out.
                            Logger.CORE.log("Unknown type: ${value?.javaClass} - $value")
                        }
                    }
                }
        }
    }

    // If list contains object, in that case prefix will refer not to list, but to each obj with index
    fun buildIndexedQueryString(params: List<*>, prefix: String) = buildString {
        // Indexes count every element but only maps are written, e.g. [{b=2,a=1}, "x", {a=3}]
        // under tags gives tags[0][a]=1&tags[0][b]=2&tags[2][a]=3; map values are written via
        // toString, not flattened.
        params.indices.forEach { listIndex ->
            val currentPrefix = "$prefix[$listIndex]"
            (params.getOrNull(listIndex) as? Map<*, *>)?.let { map ->
                map.toSortedMap(Comparator<Any?> { first, second ->
                    first.toString().compareTo(second.toString())
                }).forEach { (mapKey, mapValue) ->
                    if (isNotEmpty()) {
                        append("&")
                    }
                    append(currentPrefix)
                    append("[${Uri.encode(mapKey.toString())}]=${Uri.encode(mapValue.toString())}")
                }
            }
        }
    }
}
