/*
 * Tells reply handling whether one option or several may be chosen.
 */
package com.norvora.base.enums

enum class ReplySelectionType {
    SINGLE_SELECTION,
    MULTI_SELECTION
}
