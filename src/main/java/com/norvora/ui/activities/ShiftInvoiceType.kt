package com.norvora.ui.activities

/**
 * An invoice status of the shift filter's spinner: its position, the status id sent as
 * invoice_status, and the text shown.
 */
class ShiftInvoiceType(val index: Int, val value: Int, val title: String) {
    override fun toString(): String = title
}
