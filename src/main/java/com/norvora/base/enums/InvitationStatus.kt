/*
 * Two-state invitation flag, where 0 means not invited and 1 means invited.
 */
package com.norvora.base.enums

enum class InvitationStatus(val id:Int) {
    NOT_INVITED(0),
    INVITED(1)
}
