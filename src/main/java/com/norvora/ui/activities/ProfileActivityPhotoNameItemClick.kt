/*
 * Dialog listener that, when clicked, opens a chat with one buddy from a carer profile. A
 * messageID of 0 starts a new chat through InitChatActivity, passing the profile activity's
 * isLimitExceeded flag. Any other value reopens that thread in ChatWithCarersActivity.
 */
package com.norvora.ui.activities

import com.norvora.base.networking.responses.CarerProfileResponse

class ProfileActivityPhotoNameItemClick internal constructor(
    private val buddy: CarerProfileResponse.Buddies,
    private val activity: ProfileActivity,
    private val displayName: String
) : BaseActivity.OnDialogEventListener {

    override fun onClicked() {
        // For example, messageID 0 launches InitChatActivity with buddiesID, and messageID 57
        // launches ChatWithCarersActivity with thread 57 and the same buddiesID.
        if (buddy.messageID == 0)
            activity.startActivity(
                InitChatActivity.launchInitChatActivity(
                    activity,
                    displayName,
                    buddy.buddiesID,
                    activity.isLimitExceeded
                )
            )
        else {

            activity.startActivity(
                ChatWithCarersActivity.launchChatWithCarersActivity(
                    activity,
                    displayName,
                    buddy.messageID,
                    buddy.buddiesID,
                    false
                )
            )
        }
    }

}
