/*
 * Callback that reports the new rate a user entered in a rate-change dialog.
 */
package com.norvora.ui.interfaces

interface ChangeRateDialogInterface {
    fun changeRate(newRate: Double)
}
