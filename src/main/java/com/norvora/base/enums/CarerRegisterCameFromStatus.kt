/*
 * Records whether carer registration came from the regular flow (id 0) or from the user profile
 * (id 1).
 */
package com.norvora.base.enums

enum class CarerRegisterCameFromStatus(val id : Int) {
    REGULAR_FLOW(0),
    FROM_USER_PROFILE(1),
}
