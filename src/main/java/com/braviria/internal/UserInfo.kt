package com.braviria.internal

import com.braviria.BraviriaParams

/**
 * The app user's values, read from the params each time, so values set after initialize are sent
 * too.
 */
internal class UserInfo(val params: BraviriaParams) {
    val idAppUser: String? get() = params.idAppUser
    val email: String? get() = params.email
    val idAppUserMyGames: String? get() = params.idAppUserMyGames
    val age: Int? get() = params.age
    val gender: BraviriaParams.Gender get() = params.gender
}
