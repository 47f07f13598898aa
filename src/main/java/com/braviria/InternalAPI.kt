package com.braviria

/**
 * Marks declarations that are public only for the SDK's own adapters, not for apps.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class InternalAPI
