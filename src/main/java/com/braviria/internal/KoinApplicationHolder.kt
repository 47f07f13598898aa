package com.braviria.internal

import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.KoinApplication
import org.koin.dsl.KoinAppDeclaration

internal object KoinApplicationHolder {
    internal lateinit var koinApplication: KoinApplication
    private val koinStarted: AtomicBoolean = AtomicBoolean(false)

    fun getKoinApplication(): KoinApplication = koinApplication

    /**
     * Only the first call builds the application. Later declarations are ignored.
     */
    fun initialize(appDeclaration: KoinAppDeclaration) {
        if (koinStarted.compareAndSet(false, true)) {
            koinApplication = org.koin.dsl.koinApplication(appDeclaration)
        } else {
            // Reading the property throws if it has not been initialized
            koinApplication
        }
    }
}
