/*
 * Builds an EventPayloadBuilder from a Koin scope, resolving the app key by its qualifier and the
 * other dependencies by type; the session is passed as a provider, not as a value.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EventPayloadBuilderFactory : Function2<Scope, ParametersHolder, EventPayloadBuilder> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): EventPayloadBuilder {
        return getEventPayloadBuilder(scope, parameters)
    }

    companion object {
        val instance = EventPayloadBuilderFactory()

        /**
         * The SessionManager's current session, which is never null.
         */
        fun getSession(scope: Scope): Session {
            return scope.get<SessionManager>().session
        }

        private fun getEventPayloadBuilder(
            scope: Scope,
            parameters: ParametersHolder
        ): EventPayloadBuilder {
            // The session lambda looks up the SessionManager's session each time it runs rather
            // than once here, so a session renewed later is seen.
            return EventPayloadBuilder(
                scope.get(QualifierNames.appKey),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                ValueProvider { getSession(scope) },
                scope.get()
            )
        }
    }
}
