/*
 * Dialog listener that opens a chat with the carer shown on ProfileActivity. It reads
 * usernameChat, carerId and mChatThreadId from the activity at click time, not when the listener
 * is constructed.
 */
package com.norvora.ui.activities

class ProfileActivitySetListenerClick internal constructor(private val activity: ProfileActivity) :
    BaseActivity.OnDialogEventListener {

    override fun onClicked() {
        // A zero thread id starts a new chat, passing isLimitExceeded. Any other id reopens that
        // thread, with false as the last argument.
        if (activity.mChatThreadId == 0)
            activity.startActivity(
                InitChatActivity.launchInitChatActivity(
                    activity,
                    activity.usernameChat,
                    activity.carerId,
                    activity.isLimitExceeded
                )
            )
        else {
            activity.startActivity(
                ChatWithCarersActivity.launchChatWithCarersActivity(
                    activity,
                    activity.usernameChat,
                    activity.mChatThreadId,
                    activity.carerId,
                    false
                )
            )
        }
    }

}
