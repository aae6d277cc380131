package com.norvora.ui.adapters

/**
 * Expanded or compressed state of an item, visible only within this file.
 */
private enum class ItemStatus {
    EXPANDED,
    COMPRESSED
}
