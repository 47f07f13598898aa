package com.braviria

/**
 * User, consent and device values the app passes to the SDK; every value is optional.
 */
class BraviriaParams {
    var idAppUser: String? = null
    var idAppUserMyGames: String? = null
    var email: String? = null
    var age: Int? = null
    var gender: Gender = Gender.UNKNOWN

    var gdprApplies: Boolean? = null
    var sectionsApplies: String? = null
    var consentString: String? = null
    var usPrivacyConsentString: String? = null

    var deviceAndroidId: String? = null
    var deviceImei: String? = null
    var deviceMac: String? = null
    var mrgsDeviceId: String? = null

    /**
     * [id] is the value sent to the server, "" when unknown.
     */
    enum class Gender(val id: String) {
        UNKNOWN(""),
        MALE("m"),
        FEMALE("f")
    }
}
