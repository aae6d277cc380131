/*
 * Holds the single string key under which carer details are stored.
 */
package com.norvora.base.utils

object BundleKey {
    const val CARER_DETAIL = "carer_details"
}
