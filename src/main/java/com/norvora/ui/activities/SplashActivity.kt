/*
 * Launch screen that waits half a second, then opens either a chat screen or the dashboard, and
 * meanwhile starts App Center and a Branch session. onCreate copies intent extras into fields
 * before posting the delayed Runnable, which later reads them to pick the route. The Branch
 * listener runs from onStart and from a forced reinit; for link-opened sessions it saves the
 * referral data and passes it to the view model for install tracking. onDestroy cancels the
 * pending navigation.
 */
package com.norvora.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.activity.viewModels
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.requests.BranchIOInstallRequest
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.ui.viewModels.SplashViewModel
import com.norvora.widget.ListWidgetProvider
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import io.branch.referral.Branch

class SplashActivity : BaseActivity() {

    /**
     * Set from the "username" extra, or empty when the extra is absent; a non-empty value sends
     * mRunnable to the chat route.
     */
    private var mUsername = ""
    /**
     * Both ids default to 0 when their extras are missing and are passed unchanged to the chat
     * screen.
     */
    private var mThreadId = 0
    private var mReceiverId = 0
    /**
     * Used both to post the delayed navigation and to cancel it in onDestroy.
     */
    private val handler = Handler()
    val mViewModel by viewModels<SplashViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleBranchIO()
        setContentView(R.layout.activity_spalsh)
        logEventForFaceBookAnalytics(getString(R.string.event_splash))
        // Must run before initData, because the Runnable posted there reads these fields.
        readIntentParams()
        initData()
        Log.e("IsCarer", Constants.isCarerApp.toString())

    }

    private fun readIntentParams() {
        intent?.apply {
            mUsername = getStringExtra("username") ?: ""
            mThreadId = getIntExtra("ThreadId", 0)
            mReceiverId = getIntExtra("ReceiverId", 0)
        }

    }

    private fun initData() {

        AppCenter.start(
            application, "APP_CENTER_APP_SECRET",
            Analytics::class.java, Crashes::class.java
        )

        // Navigation runs 500 ms after creation.
        handler.postDelayed(mRunnable, 500)
    }

    // A single Runnable instance so that onDestroy removes the same callback that was posted
    private val mRunnable = Runnable {
        if (mUsername.isNotEmpty()) {
            ChatWithCarersActivity.launchChatWithCarersActivity(
                NorvoraApp.INSTANCE,
                mUsername, mThreadId, mReceiverId
            ).apply {
                // CLEAR_TASK removes this splash and any earlier activities, so this branch needs
                // no finish call.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        } else {
            // Copies the stored isLogin flag into isUserLogin; an unset isLogin counts as false.
            if (SharedPref.read("isLogin", false))
                SharedPref.write("isUserLogin", true)
            else
                SharedPref.write("isUserLogin", false)

            startActivity(DashboardActivity.launchDashboardActivity(this))
            finish()
        }
        // Runs on both routes, after navigation has been requested.
        ListWidgetProvider.updateMessageListWidget(this)

    }

    override fun onStart() {
        super.onStart()
        // Starts a Branch session on each start, passing the intent's data URI.
        Branch.sessionBuilder(this).withCallback(branchListener).withData(intent?.data).init()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so handleBranchIO and later extra reads see the new one.
        setIntent(intent)
        handleBranchIO()
    }

    private fun handleBranchIO() {
        // Reinitializes only when the extra is present and true.
        if (intent != null && intent.hasExtra("branch_force_new_session") &&
            intent.getBooleanExtra("branch_force_new_session", false)) {
            Branch.sessionBuilder(this).withCallback(branchListener).reInit()
        }
    }

    var branchListener = Branch.BranchReferralInitListener { referringParams, error ->
        if (error == null) {
            Log.i("BRANCH SDK", referringParams.toString())
            if (referringParams != null && referringParams.optBoolean("+clicked_branch_link")) {
                // A non-empty referring link means the app was opened through a Branch link
                val referringLink = referringParams.optString("~referring_link")


                // Only sessions with a non-empty referring link are stored and reported.
                if (!(referringLink.isNullOrEmpty())) {

                    // Stores the full referral JSON as a string.
                    SharedPref.write("branch_io_data", referringParams.toString())
                    val campaign = referringParams.optString("~campaign")
                    val channel = referringParams.optString("~channel")
                    val feature = referringParams.optString("~feature")
                    val referringLink = referringParams.optString("~referring_link")
                    val request = BranchIOInstallRequest(channel, campaign, feature, referringLink)
                    callApi(request)

                }
            }
        }
    }

    fun callApi(request: BranchIOInstallRequest) {
        mViewModel.trackAppInstall(request)
    }

    override fun onDestroy() {
        // Prevents the delayed Runnable from starting an activity after this one is destroyed.
        handler.removeCallbacks(mRunnable)
        super.onDestroy()
    }
}
