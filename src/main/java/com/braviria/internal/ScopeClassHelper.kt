/*
 * Converts a Java Class into its Kotlin KClass.
 */
package com.braviria.internal

import kotlin.reflect.KClass
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal abstract class ScopeClassHelper {
    companion object {
        /**
         * The Koin scope and parameters are accepted but not used in the conversion.
         */
        fun toKClass(scope: Scope, parametersHolder: ParametersHolder, clazz: Class<*>): KClass<*> {
            return clazz.kotlin
        }
    }
}
