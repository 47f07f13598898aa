package com.braviria.internal

/**
 * The ad's html page could not be loaded (code 10007); the cause may be null.
 */
internal class HtmlLoadException(message: String, cause: Exception?) :
    AdException(10007, message, cause)
