package com.norvora.ui.adapters

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Spinner adapter over an array; each row shows the item's toString() (a FundingType's title), and a
 * position is the index into the array.
 */
class WorkingStatusAdapter<T>(context: Context, items: Array<T>) :
    ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, items) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
