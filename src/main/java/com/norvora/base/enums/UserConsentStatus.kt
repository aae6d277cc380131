/*
 * Consent flag where 0 means consent given and 1 means not given, so 0 must not be read as false.
 */
package com.norvora.base.enums

enum class UserConsentStatus(val id:Int) {
    CONSENT_GIVEN(0),
    CONSENT_NOT_GIVEN(1)
}
