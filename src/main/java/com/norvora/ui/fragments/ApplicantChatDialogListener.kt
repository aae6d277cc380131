/*
 * Handles a dialog click for a carer applicant by opening a chat screen from the job details
 * fragment, choosing between starting a new chat and opening an existing thread.
 */
package com.norvora.ui.fragments

import android.content.Intent
import com.norvora.base.networking.responses.Carer
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.InitChatActivity
import kotlin.jvm.internal.Ref

class ApplicantChatDialogListener(
    private val carer: Carer, private val fragment: JobDetailsFragment, private val displayName: Ref.ObjectRef<String>
) : BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        // A threadId of 0 opens InitChatActivity with only the carer id, and any other value is
        // passed to ChatWithCarersActivity. displayName is read here at click time, so it reflects
        // whatever the Ref holds by then.
        if (carer.threadId == 0) {
            val initChatActivityIntent: Intent = InitChatActivity.launchInitChatActivity(
                fragment.requireActivity(),
                displayName.element,
                carer.id
            )
            fragment.startActivity(initChatActivityIntent)
        }
        else {
            val intent: Intent = ChatWithCarersActivity.launchChatWithCarersActivity(
                fragment.requireActivity(),
                displayName.element,
                carer.threadId,
                carer.id, false
            )
            fragment.startActivity(intent)
        }
    }
}
