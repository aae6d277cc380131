/*
 * Names the actions offered on an agreement, with NONE meaning no action.
 */
package com.norvora.base.enums

enum class AgreementAction {
    NONE,
    WITH_DRAW_AGREEMENT,
    VIEW_ALL_SHIFT,
    DOWNLOAD_AGREEMENT,
    MESSAGE_CARER,
    SUPPORT,
    APPROVE_AGREEMENT
}
