package com.braviria.internal

import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.KoinApplication
import org.koin.dsl.KoinAppDeclaration

internal object KoinApplicationHolder {
    @Volatile
    internal lateinit var koinApplication: KoinApplication
    private val koinStarted: AtomicBoolean = AtomicBoolean(false)

    /**
     * Only the first call builds the application. Later declarations are ignored.
     */
    @Synchronized
    fun initialize(appDeclaration: KoinAppDeclaration) {
        if (koinStarted.compareAndSet(false, true)) {
            koinApplication = org.koin.dsl.koinApplication(appDeclaration)
        } else {
            // Under the lock the first call has assigned the property, so this read finds it.
            koinApplication
        }
    }
}
