/*
 * Runs a two-step sign-in screen. The user enters an email or mobile and taps Verify, which asks
 * UserLoginViewModel for the login type. The mLoginTypeResponse observer then picks one path: it
 * switches to the admin panel, switches to the password step, launches the OTP screen, or offers
 * sign-up for an unknown user. Either login button sends a LoginRequest through the same view
 * model, and the mLoginResponse observer accepts only the "client" role, saves session data,
 * refreshes widgets and may offer biometric enrollment before leaving. The flag isAskBioMetric is
 * set by the login-type observer and read later by the login observer, and mIsFromMessageCarer
 * decides whether leaving means finish() back to the caller or opening DashboardActivity.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.LoginTypeRequest
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.networking.responses.LoginTypeResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.ValidationPatterns
import com.norvora.base.utils.checkForDeviceLockStatus
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setStrongOrDeviceCredential
import com.norvora.base.utils.setVisible
import com.norvora.ui.viewModels.UserLoginViewModel
import com.norvora.widget.ListWidgetProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Sign-in activity; launchUserLoginActivity in the companion builds the Intent whose extras
 * readIntentParams reads back under the same keys.
 */
class UserLoginActivity : BaseActivity() {

    private lateinit var mBtnRegister: Button
    private lateinit var mBtnLogin: Button
    private lateinit var mEtPassword: EditText
    private lateinit var mEtEmail: EditText
    private lateinit var mBtnBack: com.google.android.material.floatingactionbutton.FloatingActionButton
    private lateinit var mTvForgotPassword: TextView
    private lateinit var mAwesomeValidation: AwesomeValidation
    private lateinit var loginViewModel: UserLoginViewModel
    /**
     * Together with mIsFromMessage, only chooses which banner text initUI shows.
     */
    private var mIsFromNewPost = false
    private var mIsFromMessage = false
    /**
     * When true, a finished login, back press or biometric outcome calls finish() instead of
     * opening DashboardActivity, so control returns to the screen that launched this one.
     */
    internal var mIsFromMessageCarer = false
    /**
     * Not used for routing here; it and deepLinkUrl are only passed on to DashboardActivity.
     */
    internal var isFromDeepLink = false
    internal var deepLinkUrl = ""
    /**
     * When true, readIntentParams shows a non-cancelable force-logout dialog shortly after start.
     */
    private var mIsFromForceLogout = false
    /**
     * Written by the login-type observer: true for password users and for unknown users, false for
     * admin and OTP users. It is read after a successful client login to decide whether to offer
     * biometric sign-in.
     */
    private var isAskBioMetric = false
    private lateinit var mMaLoginButton: Button
    private lateinit var mTvEmail: TextView
    private lateinit var mTvChange: TextView
    private lateinit var mBtnVerify: Button
    private lateinit var mTvNorvoraMessage: TextView
    private lateinit var mTvNewJob: TextView
    /**
     * Admin panel with its own email and password fields and button, shown by setForAdminUser and
     * validated by isValidateMaLogin.
     */
    private lateinit var mllMalogin: LinearLayout
    /**
     * Row showing the entered email with a change link. Its visibility also marks the password
     * step, which onBackPressed checks to step back instead of leaving.
     */
    private lateinit var mllChangeEmail: LinearLayout
    private lateinit var mEdMaEmail: EditText
    private lateinit var mEdMaPassword: EditText

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started. An RESULT_OK from the OTP screen closes this screen too, and any other
     * result leaves it open for another try.
     */
    private val otpActivityLaunch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) finish()
    }

    /**
     * The order matters: intent flags are read before initUI uses them for the banners, and the
     * view model and validator exist before setReferences and the observers use them. Listeners
     * are attached last, after every view is found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_login)
        logEventForFaceBookAnalytics(getString(R.string.event_userlogin))
        readIntentParams()
        initData()
        initUI()
        setReferences()
        addDefaultEventObserver()
        setListeners()
    }

    private fun readIntentParams() {
        // If the intent is null, every flag keeps its default of false and deepLinkUrl stays as
        // initialised.
        intent?.let {
            mIsFromMessage = it.getBooleanExtra("IsFromMessage", false)
            mIsFromNewPost = it.getBooleanExtra("IsFromNewPost", false)
            mIsFromMessageCarer = it.getBooleanExtra("IsFromMessageCarer", false)
            mIsFromForceLogout = it.getBooleanExtra("IsFromForceLogout", false)
            isFromDeepLink = it.getBooleanExtra("IsFromDeepLink", false)
            deepLinkUrl = it.getStringExtra("deepLinkUrl") ?: ""
            if (mIsFromForceLogout) {
                // The dialog is posted on the main thread after 1000 ms. GlobalScope is not tied
                // to this activity's lifecycle, so the isFinishing/isDestroyed check stops a
                // dialog from being shown on a closing activity.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000)
                    if (isFinishing || isDestroyed) return@launch
                    createTextNonCancelableAlertDialog(
                        this@UserLoginActivity,
                        getString(R.string.force_logout),
                        null
                    )
                }
            }
        }
    }

    private fun initData() {
        // The view model is scoped to this activity, so its LiveData is shared by every observer
        // registered in addDefaultEventObserver.
        loginViewModel = ViewModelProviders.of(this)[UserLoginViewModel::class.java]
        // CUSTOM style: the failures are read back with getErrors and shown in a dialog by the
        // Login button handler.
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
    }

    private fun initUI() {
        mMaLoginButton = findViewById(R.id.btnmaLogin)
        mEdMaEmail = findViewById(R.id.et_ma_email)
        mEdMaPassword = findViewById(R.id.et_ma_password)
        mllMalogin = findViewById(R.id.ll_ma_login)
        mTvEmail = findViewById(R.id.tv_email)
        mTvChange = findViewById(R.id.tv_change)
        mllChangeEmail = findViewById(R.id.ll_change_email)
        mllChangeEmail.visibility = View.GONE
        mBtnVerify = findViewById(R.id.btnVerify)
        mEtEmail = findViewById(R.id.et_user_email)
        mEtPassword = findViewById(R.id.et_user_password)
        mBtnLogin = findViewById(R.id.btnLogin)
        mBtnBack = findViewById(R.id.btnBack)
        mTvForgotPassword = findViewById(R.id.txtForgotPassword)
        mTvNorvoraMessage = findViewById(R.id.text_norvora_message)
        mTvNewJob = findViewById(R.id.text_norvora_post)
        mBtnRegister = findViewById(R.id.btnRegister)
        // mIsFromMessage wins when both extras are set; with neither set, both banners are hidden.
        if (mIsFromMessage) {
            mTvNewJob.setVisible(false)
            mTvNorvoraMessage.setVisible(true)
        } else if (mIsFromNewPost) {
            mTvNewJob.setVisible(true)
            mTvNorvoraMessage.setVisible(false)
        } else {
            mTvNewJob.setVisible(false)
            mTvNorvoraMessage.setVisible(false)
        }
    }

    private fun setPasswordHint(hintPassword: String) {
        mEtPassword.hint = hintPassword
    }

    private fun setPasswordVisibility(visibility: Int) {
        mEtPassword.visibility = visibility
    }

    private fun setForgotPasswordVisibility(visibility: Int) {
        mTvForgotPassword.visibility = visibility
    }

    /**
     * Admin mode hides the main email, password, Verify, Login and forgot controls and shows the
     * separate panel. It copies the typed email into mTvEmail before the email field is hidden.
     */
    private fun setForAdminUser() {
        mllMalogin.visibility = View.VISIBLE
        mBtnVerify.visibility = View.GONE
        mBtnLogin.visibility = View.GONE
        mEtEmail.visibility = View.GONE
        mllChangeEmail.visibility = View.GONE
        mTvEmail.text = mEtEmail.text.toString()
        setForgotPasswordVisibility(View.GONE)
        setPasswordVisibility(View.GONE)
    }

    /**
     * Password mode replaces the email field with the email label and change link, and shows the
     * password field, forgot-password link and Login button in place of Verify.
     */
    private fun setForPasswordUser() {
        setPasswordHint(getString(R.string.password))
        setPasswordVisibility(View.VISIBLE)
        setForgotPasswordVisibility(View.VISIBLE)
        mBtnVerify.visibility = View.GONE
        mBtnLogin.visibility = View.VISIBLE
        mEtEmail.visibility = View.GONE
        mllChangeEmail.visibility = View.VISIBLE
        mTvEmail.text = mEtEmail.text.toString()
    }

    /**
     * Builds the OTP screen intent with isFromLogin set to true. It passes the current email text,
     * the carer flag and msg, which is the server's message or a fallback string.
     */
    fun getOTPAutoFetchActivityIntent(msg: String): Intent {
        return OTPAutoFetchActivity.launchOTPAutoFetchActivity(
            context = this@UserLoginActivity,
            mEmailId = mEtEmail.text.toString(),
            isFromMessageCarer = mIsFromMessageCarer,
            isFromLogin = true,
            msg = msg
        )

    }

    /**
     * The result is handled by otpActivityLaunch, which finishes this screen on RESULT_OK.
     */
    private fun setForOTPUser(msg: String) {
        otpActivityLaunch.launch(getOTPAutoFetchActivityIntent(msg))
    }

    /**
     * The reply does not come back here; it arrives through the mLoginTypeResponse observer in
     * addDefaultEventObserver.
     */
    private fun getUserType(email: String) {
        val request = LoginTypeRequest()
        request.emailMobile = email
        loginViewModel.getLoginUserType(request)
    }

    /**
     * Only rejects a blank field; for example "   " fails but "abc" passes. The email pattern is
     * checked only later, when Login is pressed.
     */
    private fun isValidate(): Boolean {
        return if (mEtEmail.text.isNullOrBlank()) {
            createTextAlertDialog(this, getString(R.string.msg_enter_email_mobile))
            false
        } else {
            true
        }
    }

    /**
     * Returns to the first step: clears the password, hides the password-step controls and shows
     * the email field and Verify again. The typed email is kept.
     */
    private fun resetToDefault() {
        mEtPassword.text.clear()
        mllChangeEmail.visibility = View.GONE
        setPasswordVisibility(View.GONE)
        setForgotPasswordVisibility(View.GONE)
        mBtnLogin.visibility = View.GONE
        mBtnVerify.visibility = View.VISIBLE
        mEtEmail.visibility = View.VISIBLE
    }

    private fun setListeners() {
        mTvChange.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_change))
            resetToDefault()
        }

        // Verify only starts the login-type lookup; which step follows depends on the server reply
        // handled in the observer.
        mBtnVerify.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_verify))
            if (isValidate()) {
                getUserType(mEtEmail.text.toString())

            }
        }

        // Admin login: it checks that both panel fields are filled, resets the stored access token
        // and IS_LOGGED_IN, and then sends the request. Its reply goes through the same
        // mLoginResponse observer as the normal login.
        mMaLoginButton.setOnClickListener {
            if (isValidateMaLogin()) {
                SharedPref.write("accesstoken", "")
                Constants.IS_LOGGED_IN = false
                val request = LoginRequest()
                request.userName = mEdMaEmail.text.toString()
                request.password = mEdMaPassword.text.toString()
                // With no network it shows a dialog and sends nothing; the login state has already
                // been reset by this point.
                if (isNetworkAvailable(this)) {
                    loginViewModel.getLogin(request)
                } else {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.no_internet_message),
                        null
                    )
                }
            }
        }

        // Normal password login. The checks run in order: non-empty password, then the email
        // pattern, then network, and each failure shows its own non-cancelable dialog.
        mBtnLogin.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.login_key))
            mEtEmail.setText(mEtEmail.text.toString().trim())
            // isNullOrEmpty, not isNullOrBlank, so a password of only spaces passes this check.
            if (mEtPassword.text.isNullOrEmpty().not()) {
                if (mAwesomeValidation.validate()) {
                    SharedPref.write("accesstoken", "")
                    Constants.IS_LOGGED_IN = false
                    val request = LoginRequest()
                    request.userName = mEtEmail.text.toString()
                    request.password = mEtPassword.text.toString()
                    if (isNetworkAvailable(this)) {
                        loginViewModel.getLogin(request)
                    } else {
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.no_internet_message),
                            null
                        )
                    }
                } else {
                    // The collected errors are read before clear() and placed into the
                    // validation_error_messages format string for the dialog.
                    val errors = mAwesomeValidation.getErrors()
                    mAwesomeValidation.clear()
                    val errorString = getString(R.string.validation_error_messages, errors)
                    createTextNonCancelableAlertDialog(this, errorString, null)
                }
            } else {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.password_requried),
                    null
                )
            }
        }
        // The carer flow simply closes this screen. Otherwise it opens the dashboard with
        // isFromDeepLink forced to false while still passing deepLinkUrl, then finishes.
        mBtnBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_login_back))
            if (mIsFromMessageCarer) {
                finish()
            } else {
                startActivity(
                    DashboardActivity.launchDashboardActivity(
                        this,
                        false,
                        isFromDeepLink = false,
                        deepLinkUrl = deepLinkUrl
                    )
                )
                finish()
            }
        }
        mTvForgotPassword.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_login_forgot))
            startActivity(ForgotPasswordActivity.launchForgotPasswordActivity(this))
        }

        // In the carer flow this screen is closed after starting registration, so leaving
        // registration does not come back to login.
        mBtnRegister.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_login_register))
            startActivity(RegisterActivity.launchRegisterActivity(this, mIsFromMessageCarer))

            if (mIsFromMessageCarer) {
                finish()
            }
        }
    }

    /**
     * The email is checked before the password; focus moves to the first empty field and a dialog
     * names it.
     */
    private fun isValidateMaLogin(): Boolean {
        return if (mEdMaEmail.text.isNullOrBlank()) {
            mEdMaEmail.requestFocus()
            createTextAlertDialog(this, getString(R.string.msg_enter_client_email))
            false
        } else if (mEdMaPassword.text.isNullOrBlank()) {
            mEdMaPassword.requestFocus()
            createTextAlertDialog(this, getString(R.string.msg_enter_password))
            false
        } else {
            true
        }
    }

    /**
     * Binds the email pattern and its error string to the view id. This needs setContentView to
     * have run, which onCreate does first.
     */
    private fun setReferences() {
        mAwesomeValidation.addValidation(
            this,
            R.id.et_user_email,
            ValidationPatterns.EMAIL,
            R.string.err_email
        )
    }

    /**
     * The first back press from the password step only returns to the email step. After that,
     * carer flows finish back to the caller, and other flows open the dashboard and call
     * finishAffinity, which also finishes the activities below this one in the task.
     */
    override fun onBackPressed() {
        if (mllChangeEmail.visibility == View.VISIBLE) {
            resetToDefault()
            return
        }
        if (mIsFromMessageCarer) {
            super.onBackPressed()
            finish()
        } else {
            super.onBackPressed()
            startActivity(
                DashboardActivity.launchDashboardActivity(
                    this,
                    false,
                    isFromDeepLink = isFromDeepLink,
                    deepLinkUrl = deepLinkUrl
                )
            )
            finishAffinity()
        }

    }

    /**
     * Callbacks run on the main executor. An error, which includes the user cancelling, turns
     * biometric off and continues as if it had been declined. A failed attempt is only logged and
     * the prompt stays open.
     */
    internal fun createBiometricPrompt(): BiometricPrompt {
        val executor = ContextCompat.getMainExecutor(this)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Timber.d("$errorCode :: $errString")
                SharedPref.write("isBioAuthEnable", false)
                if (mIsFromMessageCarer) {
                    Constants.isNeedToNavigateMessageScreen = true
                    finish()
                } else {
                    startActivity(
                        DashboardActivity.launchDashboardActivity(
                            this@UserLoginActivity,
                            isFromDeepLink = isFromDeepLink,
                            deepLinkUrl = deepLinkUrl
                        )
                    )
                    finishAffinity()
                }
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Timber.d("Authentication failed for an unknown reason")
            }

            // On success it enables biometric sign-in and records the current account under the
            // "old" keys. The display name falls back from userClientDisplayName to userName, and
            // the id comes from useridkey, defaulting to 0. It then leaves the same way as the
            // other outcomes.
            override fun onAuthenticationSucceeded(
                result: BiometricPrompt.AuthenticationResult
            ) {
                super.onAuthenticationSucceeded(result)

                Timber.d("Authentication was successful")

                SharedPref.write("userdetailkey", mEtPassword.text.toString())
                SharedPref.write("useremailkey", mEtEmail.text.toString())
                SharedPref.write("isBioAuthEnable", true)
                SharedPref.write("olduserName", SharedPref.read("userClientDisplayName", "").ifEmpty { SharedPref.read("userName", "") })
                SharedPref.write("olduseridkey", SharedPref.read("useridkey", 0))
                if (mIsFromMessageCarer) {
                    Constants.isNeedToNavigateMessageScreen = true
                    finish()
                } else {
                    startActivity(
                        DashboardActivity.launchDashboardActivity(
                            this@UserLoginActivity,
                            isFromDeepLink = isFromDeepLink,
                            deepLinkUrl = deepLinkUrl
                        )
                    )
                    finishAffinity()
                }
            }
        }
        return BiometricPrompt(this, executor, callback)
    }

    /**
     * setConfirmationRequired(false) lets passive biometrics complete without an extra tap. The
     * allowed authenticators are set by the setStrongOrDeviceCredential extension.
     */
    internal fun createPromptInfo(): BiometricPrompt.PromptInfo {
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.prompt_info_title))
            .setSubtitle(getString(R.string.prompt_info_subtitle))
            .setConfirmationRequired(false)
            .setStrongOrDeviceCredential(this)
            .build()
    }

    private fun addDefaultEventObserver() {
        // Progress visibility follows the view model's showProgressbar LiveData for both requests.
        loginViewModel.showProgressbar.observe(this, {
            showProgress(it)
        })

        // There are three outcomes: a null response shows a generic server error, status false
        // shows the server's message, and status true goes on to the role check.
        loginViewModel.mLoginResponse.observe(this, { response ->
            response?.let {
                if ((it.data as LoginResponse).status) {
                    // The role is taken from index 1 of the roles list. It falls back to "" when
                    // data or roles is null, and any value other than "client" is rejected below.
                    val role = (it.data as LoginResponse).data?.roles?.get(1) ?: ""
                    if (role == "client") {
                        SharedPref.write("userdetailkey", mEtPassword.text.toString())
                        SharedPref.write("useremailkey", mEtEmail.text.toString())
                        // The unread message and notification counters start at 0 for the newly
                        // signed-in account.
                        SharedPref.write("unreadmessage", 0)
                        SharedPref.write("notificationunreadmessage", 0)
                        SharedPref.write(
                            "ismasquardeuser",
                            (it.data as LoginResponse).data?.isMasqueradeUser ?: false
                        )
                        SharedPref.write(
                            "is_otp_user",
                            (it.data as LoginResponse).data?.isOtpUser ?: false
                        )

                        // The home-screen widgets are refreshed after the login data has been
                        // saved, so they read the new session.
                        ListWidgetProvider.updateListWidgets()
                        ListWidgetProvider.updateMessageListWidget(this@UserLoginActivity)
                        // Biometric sign-in is offered only after a password or unknown-user
                        // lookup (isAskBioMetric) and only when checkForDeviceLockStatus passes.
                        // Admin and OTP logins always take the else branch.
                        if (isAskBioMetric && checkForDeviceLockStatus(this@UserLoginActivity)) {
                            createTextAlertDialogForBioMetric(
                                this@UserLoginActivity,
                                getString(R.string.enable_bio),
                                getString(R.string.no),
                                getString(R.string.yes),
                                onPositiveClick = object :
                                    OnDialogEventListener {
                                    override fun onClicked() {
                                        // Navigation now waits on the prompt; the callbacks in
                                        // createBiometricPrompt decide where to go.
                                        createBiometricPrompt().authenticate(createPromptInfo())
                                    }
                                }, onNegativeClick = object : OnDialogEventListener {
                                    override fun onClicked() {
                                        SharedPref.write("isBioAuthEnable", false)
                                        if (mIsFromMessageCarer) {
                                            Constants.isNeedToNavigateMessageScreen = true
                                            finish()
                                        } else {
                                            startActivity(
                                                DashboardActivity.launchDashboardActivity(
                                                    this@UserLoginActivity,
                                                    isFromDeepLink = isFromDeepLink,
                                                    deepLinkUrl = deepLinkUrl
                                                )
                                            )
                                            finishAffinity()
                                        }
                                    }
                                })
                        } else {
                            // Without the offer, biometric stays off and navigation happens at
                            // once: finish() for carer flows, otherwise the dashboard followed by
                            // finishAffinity.
                            SharedPref.write("isBioAuthEnable", false)
                            if (mIsFromMessageCarer) {
                                Constants.isNeedToNavigateMessageScreen = true
                                finish()
                            } else {
                                startActivity(
                                    DashboardActivity.launchDashboardActivity(
                                        this@UserLoginActivity,
                                        isFromDeepLink = isFromDeepLink,
                                        deepLinkUrl = deepLinkUrl
                                    )
                                )
                                finishAffinity()
                            }
                        }

                    } else {
                        // Accounts without the client role stay on this screen behind a
                        // non-cancelable dialog.
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.only_client_app_dialog),
                            null
                        )
                    }

                } else {
                    // The progress indicator is hidden before the failure dialog appears.
                    showProgress(false)
                    val errorMsg = (it.data as LoginResponse).data?.message
                        ?: getString(R.string.internal_server_error)
                    createTextNonCancelableAlertDialog(
                        this,
                        errorMsg,
                        null
                    )
                }

            }
                ?: kotlin.run {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.internal_server_error),
                        null
                    )
                    showProgress(false)
                }
        })
        // The branches are checked in order: unknown user first, then admin, then isOtpUser false
        // or true. An existing non-admin user whose isOtpUser is null matches no branch, and the
        // screen stays on the email step.
        loginViewModel.mLoginTypeResponse.observe(this, { response ->
            response?.let {
                if ((it.data as LoginTypeResponse).status) {
                    if ((it.data as LoginTypeResponse).data?.isUserExist == false) {
                        isAskBioMetric = true
                        val userNotFoundMessage =
                            (it.data as LoginTypeResponse).data?.message ?: getString(
                                R.string.msg_user_not_found
                            )
                        // Both dialog buttons dismiss the dialog and clear the email field; one of
                        // them also opens RegisterActivity with the carer flag.
                        Utils.getAlertYesNoDialog(
                            this@UserLoginActivity,
                            userNotFoundMessage,
                            getString(R.string.uhoh),
                            getString(R.string.label_signup),
                            getString(R.string.cancel),
                            { dialog, which ->
                                dialog.dismiss()
                                mEtEmail.text.clear()
                            },
                            { dialog, which ->
                                dialog.dismiss()
                                mEtEmail.text.clear()
                                startActivity(
                                    RegisterActivity.launchRegisterActivity(
                                        this@UserLoginActivity,
                                        mIsFromMessageCarer
                                    )
                                )
                            }).show()
                    } else if ((it.data as LoginTypeResponse).data?.isAdmin == true) {
                        isAskBioMetric = false
                        setForAdminUser()
                    } else if ((it.data as LoginTypeResponse).data?.isOtpUser == false) {
                        isAskBioMetric = true
                        setForPasswordUser()
                    } else if ((it.data as LoginTypeResponse).data?.isOtpUser == true) {
                        isAskBioMetric = false
                        setForOTPUser(
                            (it.data as LoginTypeResponse).data?.message
                                ?: getString(R.string.please_type_the_verification_code_sent_to_xxxxxxx000)
                        )
                    }
                } else {
                    // A status of false shows the server's message, or the generic error if there
                    // is none.
                    createTextAlertDialog(
                        this@UserLoginActivity,
                        (it.data as LoginTypeResponse).data?.message
                            ?: getString(R.string.internal_server_error)
                    )
                }
            } ?: kotlin.run {
                createTextAlertDialog(this@UserLoginActivity, getString(R.string.internal_server_error))
            }
        })
    }


    companion object {
        /**
         * Every parameter has a default, so callers set only the flags they need. The extra keys
         * must match those read in readIntentParams.
         */
        fun launchUserLoginActivity(
            context: Context,
            mIsFromNewPost: Boolean = false,
            mIsFromMessage: Boolean = false,
            mIsFromMessageCarer: Boolean = false,
            mIsFromForceLogout: Boolean = false,
            mIsFromDeeplink: Boolean = false,
            mDeeplinkUrl: String = ""
        ): Intent {
            val intent = Intent(context, UserLoginActivity::class.java)
            intent.putExtra("IsFromNewPost", mIsFromNewPost)
            intent.putExtra("IsFromMessage", mIsFromMessage)
            intent.putExtra("IsFromMessageCarer", mIsFromMessageCarer)
            intent.putExtra("IsFromForceLogout", mIsFromForceLogout)
            intent.putExtra("IsFromDeepLink", mIsFromDeeplink)
            intent.putExtra("deepLinkUrl", mDeeplinkUrl)
            return intent
        }
    }


}
