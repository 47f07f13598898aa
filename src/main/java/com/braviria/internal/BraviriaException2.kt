/*
 * Both constructors pass 1 as AdException's first argument; the cause is optional.
 */
package com.braviria.internal

/**
 * Class for SDK errors
 */
internal class BraviriaException2 : AdException {
    constructor(message: String) : super(1, message, null)
    constructor(message: String, cause: Throwable) : super(1, message, cause)
}
