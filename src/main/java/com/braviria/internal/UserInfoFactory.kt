package com.braviria.internal

import com.braviria.BraviriaParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory that resolves BraviriaParams from the scope and wraps it in a UserInfo.
 */
internal object UserInfoFactory : (Scope, ParametersHolder) -> UserInfo {

    /**
     * Uses no qualifier and no parameters for the lookup.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = UserInfo(
        scope.get<BraviriaParams>(
            ScopeClassHelper.toKClass(scope, parameters, BraviriaParams::class.java),
            null,
            null
        )
    )
}
