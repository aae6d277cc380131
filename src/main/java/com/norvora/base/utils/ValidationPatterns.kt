/*
 * Regex source strings for validating user input, plus the platform's prebuilt email Pattern; the
 * strings must be compiled by callers.
 */
package com.norvora.base.utils

import android.util.Patterns
import java.util.regex.Pattern

object ValidationPatterns {

    /**
     * Spaces count toward the 10 to 12 length, so "07123 45678" (11 characters) passes.
     */
    const val MOBILE = "^[0-9\\s]{10,12}\$"

    const val OTP = "^[0-9\\s]{6}\$"

    /**
     * Exactly 11 digits beginning with 07, with no spaces allowed.
     */
    const val UK_MOBILE_ONLY = "^((07))[0-9]{9}\$"

    /**
     * The first character is any non-whitespace one, then 1 to 30 letters, digits or spaces
     * follow, giving 2 to 31 characters in all.
     */
    const val ALPHANUMERIC = "^[\\S*][a-zA-Z\\d\\s]{1,30}\$"

    const val MESSAGE = "^[\\S*][a-zA-Z\\- \\d\\s]{1,1000}\$"

    var CARDNUMBER: String = "^(?:3[47][0-9]{13})\$"

    const val ADDRESS = """^[a-zA-Z\d\s!"#$%&'()*+,\-.\/:;<=>?@_`|~]{1,50}$"""

    const val PASSWORD = "^[[:alnum:]|!@#\$%^&*+_?\$*]{4,12}\$"

    const val FIRSTNAME = """^[a-zA-Z\d\s!"#$%&'()*+,\-.\/:;<=>?@_`|~]{1,500}${'$'}"""

    const val LASTNAME = "^[a-zA-Z\\d\\s!\"#$%&'()*+,\\-.\\/:;<=>?@_`|~]{1,500}\$"

    const val POSTCODE = "^(([gG][iI][rR] {0,}0[aA]{2})|((([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y]?[0-9][0-9]?)|(([a-pr-uwyzA-PR-UWYZ][0-9][a-hjkstuwA-HJKSTUW])|([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y][0-9][abehmnprv-yABEHMNPRV-Y]))) {0,}[0-9][abd-hjlnp-uw-zABD-HJLNP-UW-Z]{2}))\$"

    val EMAIL: Pattern = Patterns.EMAIL_ADDRESS
}
