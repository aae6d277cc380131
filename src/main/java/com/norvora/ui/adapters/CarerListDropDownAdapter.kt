package com.norvora.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.norvora.R
import com.norvora.base.networking.responses.ClientAppCarerListResponse

/**
 * The carer spinner of the shift filter: one row per carer, showing the display name when the
 * server sends one, else the carer's name.
 */
class CarerListDropDownAdapter(
    context: Context,
    carers: Array<ClientAppCarerListResponse.ClientUserList>
) : ArrayAdapter<ClientAppCarerListResponse.ClientUserList>(
    context, R.layout.item_agreement_client_spinner, carers
) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getDropDownView(position, convertView, parent), position)

    private fun bind(view: View, position: Int): View {
        val carer = getItem(position)
        (view as TextView).text = carer?.clientDisplayName?.takeIf { it.isNotBlank() } ?: carer?.name
        return view
    }
}
