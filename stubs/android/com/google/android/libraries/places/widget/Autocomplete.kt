// Stand-in for Places' com.google.android.libraries.places.widget.Autocomplete (the served Places 6.0.2 has no widget
// classes; CarerFragment, CostCalculatorFragment). Own code: IntentBuilder builds the Intent that starts the picker
// (AutocompleteActivity, this stand-in's own screen); getPlaceFromIntent / getStatusFromIntent read its result back.
// The Place is the served api.model.Place.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    const val EXTRA_MODE = "places_autocomplete_mode"
    const val EXTRA_FIELDS = "places_autocomplete_fields"
    const val EXTRA_COUNTRY = "places_autocomplete_country"
    const val EXTRA_INITIAL_QUERY = "places_autocomplete_initial_query"
    const val EXTRA_PLACE = "places_autocomplete_place"
    const val EXTRA_STATUS = "places_autocomplete_status"

    /** The place the picker answered with (result RESULT_OK). */
    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place =
        intent.getParcelableExtra(EXTRA_PLACE) ?: throw IllegalArgumentException("The intent holds no place")

    /** Why the picker failed (result AutocompleteActivity.RESULT_ERROR). */
    @JvmStatic
    fun getStatusFromIntent(intent: Intent): Status =
        intent.getParcelableExtra(EXTRA_STATUS) ?: Status(CommonStatusCodes.ERROR)

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        private var country: String? = null
        private var initialQuery: String? = null

        /** The country (two-letter region code) the picker searches in. */
        fun setCountry(country: String?): IntentBuilder = apply { this.country = country }

        fun setInitialQuery(initialQuery: String?): IntentBuilder = apply { this.initialQuery = initialQuery }

        fun build(context: Context): Intent =
            Intent(context, AutocompleteActivity::class.java)
                .putExtra(EXTRA_MODE, mode.name)
                .putParcelableArrayListExtra(EXTRA_FIELDS, ArrayList(fields))
                .putExtra(EXTRA_COUNTRY, country)
                .putExtra(EXTRA_INITIAL_QUERY, initialQuery)
    }
}
