package com.braviria.internal

/**
 * The ad's html page could not be loaded (code 10007).
 */
internal typealias HtmlLoadException = ErrorType10007
