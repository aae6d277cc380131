// Stand-in for Places' com.google.android.libraries.places.widget.AutocompleteActivity (the served Places 6.0.2 has no
// widget classes; CarerFragment reads its RESULT_ERROR). Own code: the picker that Autocomplete.IntentBuilder starts,
// a text field with the initial query and a Search button. Search looks the text up with the platform's Geocoder in
// the requested country and answers RESULT_OK with a Place holding the requested name and location fields, or
// RESULT_ERROR with a Status when nothing matches; Back answers RESULT_CANCELED. Declared in the app's manifest.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import java.util.Locale

class AutocompleteActivity : Activity() {

    private lateinit var queryView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        queryView = EditText(this).apply {
            hint = "Postcode or town"
            setText(intent.getStringExtra(Autocomplete.EXTRA_INITIAL_QUERY).orEmpty())
        }
        val search = Button(this).apply {
            text = "Search"
            setOnClickListener { search(queryView.text.toString().trim()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(queryView)
            addView(search)
        })
    }

    private fun search(query: String) {
        val country = intent.getStringExtra(Autocomplete.EXTRA_COUNTRY).orEmpty()
        val address = runCatching {
            Geocoder(this, Locale(Locale.getDefault().language, country)).getFromLocationName(query, 1)
        }.getOrNull()?.firstOrNull()
        if (query.isEmpty() || address == null) {
            val status = Status(CommonStatusCodes.ERROR, "No place found for \"$query\"")
            setResult(RESULT_ERROR, Intent().putExtra(Autocomplete.EXTRA_STATUS, status))
        } else {
            val fields = intent.getParcelableArrayListExtra<Place.Field>(Autocomplete.EXTRA_FIELDS).orEmpty()
            val place = Place.builder().apply {
                if (Place.Field.DISPLAY_NAME in fields) setDisplayName(query)
                if (Place.Field.LOCATION in fields) setLocation(LatLng(address.latitude, address.longitude))
            }.build()
            setResult(RESULT_OK, Intent().putExtra(Autocomplete.EXTRA_PLACE, place))
        }
        finish()
    }

    companion object {
        const val RESULT_ERROR = 2
    }
}
