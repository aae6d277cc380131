/*
 * Shows a chat screen with one receiver, which it opens from intent extras or diverts to the
 * dashboard. readIntentParams fills the username, thread id, receiver id and notification flag
 * from the extras. initData then stores the receiver id under the SharedPref key "receiver_id",
 * and onDestroy resets it to 0. initUI places ChatWithCarersChatFragment in the container and
 * shows the username as the title. The back button and the system back both go through
 * onBackPressed. Where it returns to depends on whether this activity is the task root and whether
 * it came from a notification.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.norvora.R
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.replaceFragment
import com.norvora.ui.fragments.ChatWithCarersChatFragment

class ChatWithCarersActivity : BaseActivity() {

    lateinit var mTVTitleText: TextView
    private var mUsername = ""
    var mThreadId: Int = 0
    var mReceiverId: Int = 0
    private var mIsFromNotification = false
    private var mWidgetsCategory = 0
    lateinit var mTvProfile: TextView
    private lateinit var mIMGBack: ImageView


    companion object {
        /**
         * Builds the intent this activity reads. The extra keys must match those read in
         * readIntentParams. No "widgetsCategory" extra is set here, so intents built this way
         * always take the chat branch, because the category defaults to 0.
         */
        fun launchChatWithCarersActivity(
            context: Context,
            mUsername: String,
            mThreadId: Int,
            mReceiverId: Int,
            mIsFromNotification: Boolean = false
        ): Intent {
            val mIntent = Intent(context, ChatWithCarersActivity::class.java)
            mIntent.putExtra("username", mUsername)
            mIntent.putExtra("ThreadId", mThreadId)
            mIntent.putExtra("ReceiverId", mReceiverId)
            mIntent.putExtra("isFromNotification", mIsFromNotification)
            return mIntent
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_with_carers)
        //Log event for analytics
        logEventForFaceBookAnalytics(getString(R.string.event_chatwithcarers))
        // Must run before initData and initUI, because those steps use mReceiverId and mUsername.
        readIntentParams()
        initData()
        initUI()
        setListener()

    }

    override fun onDestroy() {
        // Undoes the write in initData, so after this screen is gone the key holds 0, not a stale
        // receiver.
        SharedPref.write("receiver_id", 0)
        super.onDestroy()
    }

    private fun initData() {
        SharedPref.write("receiver_id", mReceiverId)
    }

    /**
     * As task root, for example when opened straight from outside the app, it starts the dashboard
     * and clears the whole task. Otherwise it always finishes, and when it was opened from a
     * notification it first starts the dashboard with that flag.
     */
    override fun onBackPressed() {
        if (isTaskRoot) {
            startActivity(DashboardActivity.launchDashboardActivity(this))
            finishAffinity()
        } else {
            if (mIsFromNotification) {
                startActivity(
                    DashboardActivity.launchDashboardActivity(
                        this,
                        isFromNotification = mIsFromNotification
                    )
                )
                finish()
            }
            finish()
        }
    }

    private fun readIntentParams() {
        intent?.run {
            // Category 3 does not read the other extras, so the username stays "" and the ids stay
            // 0 while onCreate goes on to run initData and initUI.
            this.getIntExtra("widgetsCategory", 0).also {
                mWidgetsCategory = it
                // Widget category 3 opens the dashboard in a new task instead of the chat
                if (mWidgetsCategory == 3) {
                    mWidgetsCategory = 0
                    val mIntent = DashboardActivity.launchDashboardActivity(
                        this@ChatWithCarersActivity,
                        redirectToReechart = true
                    )
                    mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(mIntent)
                    finishAffinity()
                } else {
                    // orEmpty gives "" when the extra is absent, so the title never receives null.
                    mUsername = this.getStringExtra("username").orEmpty()
                    mThreadId = this.getIntExtra("ThreadId", 0)
                    mReceiverId = this.getIntExtra("ReceiverId", 0)
                    mIsFromNotification =
                        this.getBooleanExtra("isFromNotification", false)
                }
            }
        }
    }


    private fun initUI() {
        replaceFragment(ChatWithCarersChatFragment(), R.id.chat_container)
        mIMGBack = findViewById(R.id.imgback)

        mTvProfile = findViewById(R.id.tv_profile)

        mTVTitleText = findViewById(R.id.textView)
        mTVTitleText.text = mUsername
    }

    private fun setListener() {
        mIMGBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_chat_back))
            onBackPressed()
        }
        // Opens the receiver's profile with 0.0 and flags that mark it as coming from a message,
        // not from applicants.
        mTvProfile.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_chat_profile))
            startActivity(
                ProfileActivity.launchProfileActivity(
                    this,
                    mUsername,
                    mReceiverId,
                    0.0,
                    isFromApplicants = false,
                    isFromMessageProfile = true
                )
            )
        }
    }

}
