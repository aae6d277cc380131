package com.norvora.ui.adapters

import android.content.Context
import android.widget.ArrayAdapter

import com.norvora.R
import com.norvora.base.enums.IntroMeetingStatus

/**
 * Spinner of the intro meeting statuses, in IntroMeetingStatus order, so a position is the
 * status id.
 */
class IntroMeetingStatusSpinnerAdapter(context: Context) :
    ArrayAdapter<String>(
        context,
        R.layout.item_agreement_client_spinner,
        IntroMeetingStatus.values().map { it.value }
    )
