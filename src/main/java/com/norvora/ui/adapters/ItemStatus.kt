package com.norvora.ui.adapters

/**
 * Expanded or compressed state of an item.
 */
enum class ItemStatus {
    EXPANDED,
    COMPRESSED
}
