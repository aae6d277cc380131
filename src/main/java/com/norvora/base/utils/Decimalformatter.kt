/*
 * Pattern strings that keep two or one zero-padded decimal places.
 */
package com.norvora.base.utils

object Decimalformatter {
    const val DOUBLEZERO = "0.00"
    const val SINGLEZERO = "0.0"
}
