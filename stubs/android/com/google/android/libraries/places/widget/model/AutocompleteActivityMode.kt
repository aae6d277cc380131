// Stand-in for Places' com.google.android.libraries.places.widget.model.AutocompleteActivityMode (the served Places
// 6.0.2 has no widget classes; CarerFragment, CostCalculatorFragment). Own code: how the picker is shown.
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY,
}
