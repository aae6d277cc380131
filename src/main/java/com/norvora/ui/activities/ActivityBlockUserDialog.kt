/*
 * Shows a dialog-styled screen that offers three exits: close it, go on to post a new job, or
 * continue to a chat with the given user. onCreate binds the views, then copies the Intent extras
 * into fields, then wires the click listeners. Each listener logs its own analytics event, starts
 * its target screen if it has one, and finishes this activity. The chat button passes the stored
 * name and carer id to InitChatActivity.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import com.norvora.R
import com.norvora.base.utils.logEventForGoogleFBAnalytics

class ActivityBlockUserDialog : BaseActivity() {
    
    /**
     * Falls back to an empty string when the extra is absent or null, so the chat screen always
     * gets a non-null name.
     */
    private var mUserName: String = ""
    /**
     * Stays 0 when the launching Intent has no carer id extra.
     */
    private var mCarerId: Int = 0
    private lateinit var mBtnPostAJob: Button
    private lateinit var mImgClose: ImageView
    private lateinit var mBtnContinueMessage: Button
    private var isAnonymousRegisteredStatus= false




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_block_user_dialog)
        // Touches outside the window don't dismiss it, and onBackPressed does nothing, so only the
        // three buttons can leave this screen.
        this.setFinishOnTouchOutside(false)
        initUI()
        readIntentParams()
        setListener()
    }

    private fun initUI() {
        mBtnPostAJob = findViewById(R.id.btnSubmit)
        mImgClose = findViewById(R.id.btnClose)
        mBtnContinueMessage = findViewById(R.id.btn_continue)
    }

    private fun readIntentParams() {
        val intent = intent
        if (intent != null) {
            mUserName = intent.getStringExtra(KEY_USER_NAME) ?: ""
            mCarerId = intent.getIntExtra(KEY_CARER_ID, 0)
            isAnonymousRegisteredStatus = intent.getBooleanExtra(KEY_USER_STATUS,false)
        }
    }

    private fun setListener() {
        mImgClose.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_block_user_close))
            finish()
        }
        mBtnPostAJob.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_block_user_post))
            // Calling finish after startActivity takes this dialog off the back stack, so going
            // back from the new screen does not return here.
            startActivity(PostNewJobActivity.launchPostNewJobActivity(this))
            finish()
        }

        mBtnContinueMessage.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_block_user_continue_msg))
            startActivity(InitChatActivity.launchInitChatActivity(this,mUserName,mCarerId))
            finish()
        }
    }

    override fun onBackPressed() {
        // Back is ignored; the dialog closes only through its own buttons.
    }

    companion object {
            private const val KEY_USER_NAME = "user_name"
        private const val KEY_CARER_ID = "carerId"
        private const val KEY_USER_STATUS = "user_status"

        /**
         * Puts the extras under the same keys that readIntentParams reads; the user status extra
         * is not set here, so it reads as false.
         */
        fun launchActivityPostJobsDialog(context: Context, userName: String, carerId: Int): Intent {
            val intent = Intent(context, ActivityBlockUserDialog::class.java)
            intent.putExtra(KEY_USER_NAME, userName)
            intent.putExtra(KEY_CARER_ID, carerId)
            return intent
        }
    }
}
