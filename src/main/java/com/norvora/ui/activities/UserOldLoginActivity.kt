/*
 * Lets a returning user whose account details are already stored in SharedPref sign in again after
 * passing a biometric or device-credential prompt. A successful prompt sends the stored email and
 * password through UserLoginViewModel, and the LiveData observer then routes the user to the
 * dashboard, back to the message flow, or to a fresh login screen. onCreate's order matters: views
 * are bound before initData and the click listeners use them, and readIntentParams creates the
 * view model before addDefaultEventObserver subscribes to it. State is shared through SharedPref
 * keys and the global flags in Constants rather than returned values.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvora.R
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.checkForDeviceLockStatus
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setStrongOrDeviceCredential
import com.norvora.ui.viewModels.UserLoginViewModel
import com.norvora.widget.ListWidgetProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Locale
import timber.log.Timber

class UserOldLoginActivity : BaseActivity() {
    private lateinit var loginViewModel: UserLoginViewModel
    private lateinit var mBtnBack: FloatingActionButton
    private lateinit var mBtnLogin: Button
    private lateinit var mBtnRegister: Button
    private lateinit var mTvProfileFirstLetter: TextView
    private lateinit var mTvLoginToAnotherAccount: TextView
    /**
     * Set in readIntentParams, which onCreate runs before initData reads it; a non-empty
     * "userClientDisplayName" in SharedPref replaces the intent value.
     */
    private lateinit var mUserName: String
    private var mIsFromMessage: Boolean = false
    /**
     * When true, the back and success paths close only this screen and raise
     * Constants.isNeedToNavigateMessageScreen instead of launching the dashboard.
     */
    private var mIsFromMessageCarer: Boolean = false
    private var mIsFromNewPost: Boolean = false
    private var isFromDeepLink = false
    /**
     * Forwarded unchanged, together with isFromDeepLink, to every DashboardActivity launch from
     * this screen.
     */
    private var deepLinkUrl = ""

    /**
     * Built once in onCreate and reused by each login click, so one callback object handles every
     * attempt.
     */
    private lateinit var biometricPrompt: BiometricPrompt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_old_login)
        initUI()
        readIntentParams()
        initData()
        setOnClickListener()
        // Must follow readIntentParams, because loginViewModel is lateinit and assigned there.
        addDefaultEventObserver()
        biometricPrompt = createBiometricPrompt()
    }

    private fun createBiometricPrompt(): BiometricPrompt{
        // The main executor runs the callbacks on the UI thread, so they can show dialogs and call
        // the view model directly.
        val executor = ContextCompat.getMainExecutor(this)

        val callback = object: BiometricPrompt.AuthenticationCallback(){
            // Errors, including the user cancelling, are only logged; the user stays on this
            // screen and can tap login again.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Timber.d("$errorCode :: $errString")
            }

            // Raised for an unrecognised attempt while the prompt stays open; the dialog's
            // listener is empty, so it only informs.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                createTextNonCancelableAlertDialog(context = this@UserOldLoginActivity, message = this@UserOldLoginActivity.getString(
                    R.string.authentication_failded), onDialogEventListener = object: OnDialogEventListener{
                    override fun onClicked() {

                    }
                })
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Timber.d("Authentication was successful")
                // The stored access token is blanked and the global logged-in flag reset before
                // the new request; the outcome arrives later through mLoginResponse, not from
                // getLogin.
                SharedPref.write("accesstoken", "")
                Constants.IS_LOGGED_IN = false
                val loginRequest = LoginRequest()
                // The credentials come from the same SharedPref keys that the failure branch of
                // the observer blanks.
                loginRequest.userName = SharedPref.read("useremailkey", "")
                loginRequest.password = SharedPref.read("userdetailkey", "")

                // With no network the request is never sent and only a dialog is shown.
                when (isNetworkAvailable(context = this@UserOldLoginActivity)) {
                    true -> {
                            loginViewModel.getLogin(loginRequest)
                    }
                    else -> createTextNonCancelableAlertDialog(
                        context = this@UserOldLoginActivity,
                        message = this@UserOldLoginActivity.getString(R.string.no_internet_message),
                        onDialogEventListener = null
                    )
                }


            }
        }

        return BiometricPrompt(this, executor, callback)
    }

    /**
     * Built fresh on each click; with confirmation not required, a passive biometric such as a
     * face match completes without an extra tap.
     */
    private fun createPromptInfo(): BiometricPrompt.PromptInfo{
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.prompt_info_title))
            .setSubtitle(getString(R.string.prompt_info_subtitle))
            .setConfirmationRequired(false)
            .setStrongOrDeviceCredential(this)
            .build()
    }

    /**
     * The carer-message path only finishes so the earlier screen can act on the flag; otherwise
     * the dashboard is launched and finishAffinity closes this task's stack beneath it.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (mIsFromMessageCarer) {
            Constants.isNeedToNavigateMessageScreen = true
            finish()
        } else {
            startActivity(
                DashboardActivity.launchDashboardActivity(
                    this@UserOldLoginActivity, false, deepLinkUrl = deepLinkUrl,isFromDeepLink =  isFromDeepLink
                )
            )
            finishAffinity()
        }
    }

    private fun addDefaultEventObserver() {
        // The view model's loading state drives the progress indicator.
        loginViewModel.showProgressbar.observe(this, Observer { isLoding ->
            showProgress(isLoding)
        })
        // A null response is treated as a server error in the final else branch.
        loginViewModel.mLoginResponse.observe(this, Observer { mApiStatusReponse ->
            if (mApiStatusReponse != null) {
                when {
                    (mApiStatusReponse.data as LoginResponse).status -> {
                        ListWidgetProvider.updateListWidgets()
                        ListWidgetProvider.updateMessageListWidget(this)
                        // The role is read from index 1 of the roles list, and a null data or
                        // roles falls back to "", which then fails the client check. For example,
                        // roles ["x", "client"] passes, while ["client", "x"] shows the
                        // client-only dialog.
                        val role = (mApiStatusReponse.data as LoginResponse).data?.roles?.get(1) ?: ""
                        if (role == "client") {

                            // Unread counters are reset to 0 for the newly signed-in client.
                            SharedPref.write("unreadmessage", 0)
                            SharedPref.write("notificationunreadmessage", 0)

                            if (mIsFromMessageCarer) {
                                Constants.isNeedToNavigateMessageScreen = true
                                finish()
                            } else {
                                // Biometric sign-in is marked enabled only on this dashboard path,
                                // not on the carer-message path.
                                SharedPref.write("isBioAuthEnable", true)

                                startActivity(
                                    DashboardActivity.launchDashboardActivity(
                                        this@UserOldLoginActivity,
                                        deepLinkUrl = deepLinkUrl,isFromDeepLink =  isFromDeepLink
                                    )
                                )
                                finishAffinity()
                            }
                        } else {
                            createTextNonCancelableAlertDialog(
                                context = this@UserOldLoginActivity,
                                message = this.getString(R.string.only_client_app_dialog),
                                onDialogEventListener = null
                            )
                        }
                    }

                    else -> (mApiStatusReponse.data as LoginResponse).data?.message?.let { message ->
                        createTextNonCancelableAlertDialog(
                            context = this@UserOldLoginActivity,
                            message = message,
                            onDialogEventListener = object : OnDialogEventListener {
                                override fun onClicked() {
                                    // After the user dismisses the server's message, the stored
                                    // id, name and credentials are blanked and biometric sign-in
                                    // turned off, so the next start needs a full login on
                                    // UserLoginActivity.
                                    SharedPref.write("olduseridkey", 0)
                                    SharedPref.write("olduserName", "")
                                    SharedPref.write("userdetailkey", "")
                                    SharedPref.write("useremailkey", "")
                                    SharedPref.write("isBioAuthEnable", false)
        
                                    startActivity(
                                        UserLoginActivity.launchUserLoginActivity(
                                            this@UserOldLoginActivity
                                        )
                                    )
                                    finishAffinity()
                                }
                            })
                    }
                }
            } else {
                createTextNonCancelableAlertDialog(
                    context = this@UserOldLoginActivity,
                    message = getString(R.string.internal_server_error),
                    onDialogEventListener = null
                )
                // The progress indicator is hidden here directly, since no further login result
                // follows.
                showProgress(false)
            }
        })
    }

    private fun readIntentParams() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes together with its LiveData.
        loginViewModel =
            ViewModelProviders.of(this).get(UserLoginViewModel::class.java)
        intent?.let {
            // A missing extra becomes "", which initData later cannot take a first letter from.
            mUserName = it.getStringExtra("user_name") ?: ""
            mIsFromMessage = it.getBooleanExtra("IsFromMessage", false)
            mIsFromNewPost = it.getBooleanExtra("IsFromNewPost", false)
            mIsFromMessageCarer = it.getBooleanExtra("IsFromMessageCarer", false)
            isFromDeepLink = it.getBooleanExtra("IsFromDeepLink",false)
            deepLinkUrl = it.getStringExtra("deepLinkUrl") ?: ""
        }

        // A stored display name overrides the name passed in the intent.
        if (SharedPref.read("userClientDisplayName", "").isNotEmpty()) {
            mUserName = SharedPref.read("userClientDisplayName", "")
        }
    }

    private fun initData() {
        try {
            // The catch covers an empty name, where subSequence(0, 1) throws and the initial is
            // left unset; for "anna" the badge shows "A".
            mBtnLogin.text = getString(R.string.another_user_login_user, mUserName)
            mTvProfileFirstLetter.text = mUserName.toUpperCase(Locale.ROOT).subSequence(0, 1)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun initUI() {
        mBtnLogin = findViewById(R.id.btnLogin)
        mBtnBack = findViewById(R.id.btnBack)
        mTvLoginToAnotherAccount = findViewById(R.id.txtlogin_another)
        mTvProfileFirstLetter = findViewById(R.id.tv_name_first_letter)
        mBtnRegister = findViewById(R.id.btnRegister)
    }

    private fun setOnClickListener() {
        mBtnRegister.setOnClickListener {
            logEventForGoogleFBAnalytics(this.getString(R.string.event_old_login_register))
            startActivity(RegisterActivity.launchRegisterActivity(this))
        }

        // This mirrors onBackPressed, except that it uses finish rather than finishAffinity after
        // launching the dashboard.
        mBtnBack.setOnClickListener {
            logEventForGoogleFBAnalytics(this.getString(R.string.event_login_back))
            
            if (mIsFromMessageCarer) {
                Constants.isNeedToNavigateMessageScreen = true
                finish()
            } else {

                startActivity(DashboardActivity.launchDashboardActivity(this, false, deepLinkUrl = deepLinkUrl,isFromDeepLink =  isFromDeepLink))
                finish()
            }
        }

        mBtnLogin.setOnClickListener {
            logEventForGoogleFBAnalytics(this.getString(R.string.event_old_login_login))
            // Without a device lock the prompt is not shown; instead the dialog's click opens
            // security settings, asking for strong biometrics or a device credential.
            if (checkForDeviceLockStatus(this)){
                biometricPrompt.authenticate(createPromptInfo())
            }else{
                //redirect user to settings
                createTextNonCancelableAlertDialog(context = this, message = getString(R.string.no_auth_set), onDialogEventListener = object: OnDialogEventListener{
                    override fun onClicked() {
                        val enrollIntent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                        enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BIOMETRIC_STRONG or DEVICE_CREDENTIAL)

                        // onActivityResult only calls super for request 2000, so on return the
                        // user has to tap login again.
                        startActivityForResult(enrollIntent, 2000)
                    }

                })
            }
        }

        // Switching account leaves the stored credentials untouched and simply replaces this
        // screen with UserLoginActivity.
        mTvLoginToAnotherAccount.setOnClickListener {
            logEventForGoogleFBAnalytics(this.getString(R.string.event_old_login_another_login))
            startActivity(
                UserLoginActivity.launchUserLoginActivity(
                    this@UserOldLoginActivity
                )
            )
            finish()
        }
    }

    companion object {
        /**
         * The extra keys written here must match the strings readIntentParams reads, since both
         * sides use literal keys.
         */
        fun launchUserOldLoginActivity(
            context: Context,
            mUsername: String,
            mUserId: Int,
            mIsFromNewPost: Boolean = false,
            mIsFromMessage: Boolean = false,
            mIsFromMessageCarer: Boolean = false,
            mIsFromDeeplink: Boolean = false,
            mDeeplinkUrl: String = ""
        ): Intent {
            return Intent(context, UserOldLoginActivity::class.java).apply {
                putExtra("user_name", mUsername)
                putExtra("user_key", mUserId)
                putExtra("IsFromNewPost", mIsFromNewPost)
                putExtra("IsFromMessage", mIsFromMessage)
                putExtra("IsFromMessageCarer", mIsFromMessageCarer)
                putExtra("IsFromDeepLink", mIsFromDeeplink)
                putExtra("deepLinkUrl", mDeeplinkUrl)
            }
        }
    }

    /**
     * Receives the result of the security-settings screen started with request code 2000 and only
     * passes it on to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, ) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
