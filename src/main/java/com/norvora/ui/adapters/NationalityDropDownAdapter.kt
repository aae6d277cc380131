package com.norvora.ui.adapters

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Spinner adapter over a key -> title map. It lists the titles in the map's iteration order, so a
 * position equals the index of its key in map.keys, and selectedItem.toString() is the title.
 */
class NationalityDropDownAdapter(context: Context, map: Map<String, String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, map.values.toList()) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
