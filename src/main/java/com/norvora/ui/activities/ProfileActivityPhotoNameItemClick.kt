package com.norvora.ui.activities

import com.norvora.base.networking.responses.CarerProfileResponse

import kotlin.jvm.internal.Ref

/**
 * displayName is read when the click happens, so a later assignment to the ref is used.
 */
class ProfileActivityPhotoNameItemClick internal constructor(
    private val buddy: CarerProfileResponse.Buddies,
    private val activity: ProfileActivity,
    private val displayName: Ref.ObjectRef<String>
) : BaseActivity.OnDialogEventListener {

    override fun onClicked() {
        // A messageID of 0 starts a new chat. Any other value opens that existing thread.
        if (buddy.messageID == 0)
            activity.startActivity(
                InitChatActivity.launchInitChatActivity(
                    activity,
                    displayName.element,
                    buddy.buddiesID,
                    activity.isLimitExceeded
                )
            )
        else {

            activity.startActivity(
                ChatWithCarersActivity.launchChatWithCarersActivity(
                    activity,
                    displayName.element,
                    buddy.messageID,
                    buddy.buddiesID,
                    false
                )
            )
        }
    }

}
