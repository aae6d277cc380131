/*
 * Runs a one-time-code screen that serves sign-up, login and message-carer flows, chosen by intent
 * extras and handled by three view models. The code arrives by typing, through the "otp_came"
 * broadcast, or through an EventBus OtpModel event, and goes either to OTP verification or
 * straight to a login that uses the code as the password. The view models' LiveData results decide
 * what happens next: store session values and open the dashboard, return a RESULT_OK result to the
 * caller, or show an error dialog. A 30-second countdown keeps resend disabled until it ends. Each
 * resend restarts the countdown and asks the server for a new code.
 */
package com.norvora.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.GenerateOtpRequest
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.LoginTypeRequest
import com.norvora.base.networking.requests.OTPVerifyRequest
import com.norvora.base.utils.OtpModel
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.hideKeyboardFrom
import com.norvora.base.utils.toUnix
import com.norvora.ui.viewModels.CreateYourProfileViewModel
import com.norvora.ui.viewModels.OTPAutoFetchViewModel
import com.norvora.ui.viewModels.UserLoginViewModel
import com.norvora.widget.ListWidgetProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Every result path either finishes this screen with an "otpVerify" extra, clears the task to open
 * the dashboard, or leaves the user here with an alert.
 */
class OTPAutoFetchActivity : BaseActivity() {

    private lateinit var mPeEdtOTP: PinEntryEditText
    private lateinit var mTvTimer: TextView
    private lateinit var mTvResend: TextView
    private lateinit var mBtnVerify: Button
    private lateinit var mBtnBack: FloatingActionButton
    private lateinit var mTvVerificationText: TextView
    private lateinit var mAwesomeValidation: AwesomeValidation
    /**
     * Created in initUI and replaced on each resend. The resend listener checks it for null, and
     * onDestroy cancels it.
     */
    var mTimer: CountDownTimer? = null

    private var mMobileNumber: String = ""
    private var mEmailId: String = ""
    /**
     * Read from the launch intent but not used by any of the shown logic.
     */
    var startTime: Double = 0.0
    var endTime: Double = 0.0
    var first_name: String = ""
    var last_name: String = ""
    var password: String = ""
    var post_code_care_seeker: String = ""
    var funding_type_id = 0
    var funding_other_text = ""
    /**
     * When true, both verify and resend skip the OTP endpoints and go through login and login-type
     * lookup.
     */
    var mIsFromLogin = false
    /**
     * When true, a successful login returns a result to the caller instead of opening the
     * dashboard.
     */
    var mIsFromMessageCarer = false
    /**
     * When true, a verified OTP continues into doLogin rather than returning the code to the
     * caller.
     */
    var mIsFromRegisterFlow = false
    var msg = ""

    /**
     * The three view models are scoped to this activity, and observeApiCalls attaches an observer
     * to each of their LiveData outputs.
     */
    private val mViewModel: OTPAutoFetchViewModel by viewModels()
    private val mCreateProfileViewModel: CreateYourProfileViewModel by viewModels()
    private val loginViewModel: UserLoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o_t_p_auto_fetch)

        // initData must run before setReferences, because setReferences uses mAwesomeValidation.
        // readIntentParams must run before initUI, because initUI reads msg and mMobileNumber.
        initData()
        readIntentParams()
        initUI()
        setReferences()
        setListener()
        // This comes after initUI because checkOTP, called from registerEventBus, attaches a
        // listener to mPeEdtOTP.
        registerEventBus()
        // From API 33 the overload with an export flag is used, so only this app can deliver
        // "otp_came".
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(autoFill, IntentFilter("otp_came"), RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(autoFill, IntentFilter("otp_came"))
        }
        // Starts Play services SMS retrieval. Both its success and failure listeners are empty.
        smsRetrieverMethod()
        observeApiCalls()

    }

    /**
     * Every observer is bound to this activity's lifecycle. All three progress flags drive the
     * same showProgress, so whichever view model emits last decides whether the spinner shows.
     */
    private fun observeApiCalls() {

        // This is the login result, whether it came from doLogin after registration or from a
        // login-mode code entry.
        mCreateProfileViewModel.mUserLoginResponse.observe(this) {

            if (it != null) {

                if (it.data?.status!!) {
                    // The account is accepted only when the second entry of roles equals "client".
                    // Any other value, or a missing second entry, shows the client-only dialog.
                    if (it.data?.data?.roles?.get(1)?.equals("client") == true) {
                        // Saves the credentials and resets the stored biometric and previous-user
                        // values, then refreshes the home-screen list widgets with the new state.
                        SharedPref.write("userdetailkey", password)
                        SharedPref.write("is_otp_user", it.data?.data?.isOtpUser ?: false)
                        SharedPref.write("useremailkey", mEmailId)
                        ListWidgetProvider.updateListWidgets()
                        SharedPref.write("olduseridkey", 0)
                        SharedPref.write("olduserName", "")
                        SharedPref.write("isBioAuthEnable", false)
                        // The message-carer flow hands control back to the caller. Every other
                        // flow opens the dashboard.
                        if(mIsFromMessageCarer){
                            setResult(RESULT_OK, intent.putExtra("otpVerify", true))
                            finish()
                        }else{
                            startActivity(
                                DashboardActivity.launchDashboardActivity(
                                    this,
                                    isVerified = true,
                                    fundingTypeId = 0,
                                    postCodeCareSeeker = post_code_care_seeker
                                )
                            )
                            // finishAffinity removes this screen and the earlier activities in its
                            // task, so back does not return to the code screen.
                            finishAffinity()
                        }
                    } else {
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.only_client_app_dialog), null
                        )
                    }
                } else {
                    createTextNonCancelableAlertDialog(
                        this,
                        it.data?.data?.message ?: getString(R.string.internal_server_error), null
                    )
                }
            } else {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error), null
                )

                // The spinner is turned off here only when the result is null. Other branches rely
                // on the showProgressbar observers.
                showProgress(false)
            }
        }

        // This is the result of sendRequest on a resend in the non-login flows.
        mViewModel.mGenerateOtpResponse.observe(this) {
            if (it != null) {
                if (it.data!!.status) {
                    // When attempts are exceeded, the timer is hidden and a dialog that cannot be
                    // cancelled sends the user to the dashboard after clearing the task.
                    if (it.data?.data?.isOtpAttemptExceed == true) {
                        mTvTimer.visibility = View.GONE
                        Utils.getAlertDialog(this,
                            it.data?.data?.message ?: getString(R.string.internal_server_error),
                            { dialog, id ->
                                dialog.dismiss()
                                startActivity(DashboardActivity.launchDashboardActivity(this))
                                finishAffinity()
                            },
                            false).show();
                    } else {
                        // A normal resend shows the timer again, since resetTimerAndStart has
                        // already restarted the countdown.
                        mTvTimer.visibility = View.VISIBLE
                        createTextNonCancelableAlertDialog(this,
                            it.data?.data?.message ?: getString(R.string.internal_server_error),
                            null)
                    }
                } else {
                    createTextNonCancelableAlertDialog(
                        this,
                        it.data?.data?.message ?: getString(R.string.internal_server_error), null
                    )
                }
            } else {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error), null
                )
            }
        }

        // This is the result of sendVerificationCodeRequest for non-login flows. The code still in
        // the pin field is reused for the login or the returned extra.
        mViewModel.mOtpVerifyResponse.observe(this) {
            if (it != null) {
                if (it.data!!.status) {
                    // After registration, the same code is sent again as the login password, which
                    // leads into the login observer above.
                    if (mIsFromRegisterFlow) {
                        doLogin(mPeEdtOTP.text.toString())
                    } else if (!mIsFromRegisterFlow) {
                        // For other flows, the verified code is returned to the caller in the
                        // "otp" extra together with "otpVerify".
                        setResult(
                            RESULT_OK,
                            intent.putExtra("otpVerify", true).putExtra("otp", mPeEdtOTP.text.toString())
                        )
                        finish()
                    }
                } else {
                    // When the server reports that the mobile already exists, the only way out is
                    // the dashboard. Otherwise a plain alert is shown.
                    if (it.data?.data?.isMobileExist == true) {
                        Utils.getAlertDialog(this,
                            it.data?.data?.message ?: getString(R.string.internal_server_error),
                            { dialog, id ->
                                startActivity(DashboardActivity.launchDashboardActivity(this))
                                finishAffinity()
                            },
                            false).show()
                    } else {
                        createTextNonCancelableAlertDialog(
                            this,
                            it.data?.data?.message ?: getString(R.string.internal_server_error), null
                        )
                    }

                    // Failed and null results both clear the pin field, so the user can type a new
                    // code.
                    mPeEdtOTP.text?.clear()
                }
            } else {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error), null
                )

                mPeEdtOTP.text?.clear()
            }
        }

        mViewModel.showProgressbar.observe(this) {
            showProgress(it)
        }

        mCreateProfileViewModel.showProgressbar.observe(this) {
            showProgress(it)
        }

        loginViewModel.showProgressbar.observe(this) {
            showProgress(it)
        }

        // This is the login-type lookup started by a resend in login mode. Both status branches
        // show the server message the same way.
        loginViewModel.mLoginTypeResponse.observe(this) {

            if (it == null) {
                createTextAlertDialog(
                    this,
                    getString(R.string.internal_server_error)
                )
                return@observe
            }

            if (it.data?.status!!) {

                createTextAlertDialog(
                    this,
                    it.data?.data?.message ?: getString(R.string.internal_server_error)
                )
            } else {
                createTextAlertDialog(
                    this,
                    it.data?.data?.message ?: getString(R.string.internal_server_error)
                )
            }
        }
    }

    /**
     * Builds a prompt that posts its callbacks on the main thread. A successful authentication
     * stores the session values with isBioAuthEnable set to true, the mirror of the plain login
     * path, then follows the same message-carer or dashboard branch.
     */
    private fun createBiometricPrompt(): BiometricPrompt {
        val executor = ContextCompat.getMainExecutor(this)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Timber.d("$errorCode :: $errString")
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Timber.d("Authentication failed for an unknown reason")
            }

            override fun onAuthenticationSucceeded(
                result: BiometricPrompt.AuthenticationResult
            ) {
                super.onAuthenticationSucceeded(result)
                Timber.d("Authentication was successful")
                SharedPref.write("userdetailkey", password)
                SharedPref.write("useremailkey", mEmailId)
                SharedPref.write("isBioAuthEnable", true)
                // The previous user name falls back to "userName" when "userClientDisplayName" is
                // empty.
                SharedPref.write("olduserName", SharedPref.read("userClientDisplayName", "").ifEmpty { SharedPref.read("userName", "") })
                SharedPref.write("olduseridkey", SharedPref.read("useridkey", 0))
                if(mIsFromMessageCarer){
                    setResult(RESULT_OK, intent.putExtra("otpVerify", true))
                    finish()
                }else{
                    startActivity(
                        DashboardActivity.launchDashboardActivity(
                            this@OTPAutoFetchActivity,
                            isVerified = true,
                            fundingTypeId = 0,
                            postCodeCareSeeker = post_code_care_seeker
                        )
                    )
                    finishAffinity()
                }
            }

        }
        return BiometricPrompt(this, executor, callback)
    }

    /**
     * Confirmation is not required, and device credential is allowed alongside strong biometrics,
     * so a PIN or pattern also satisfies the prompt.
     */
    private fun createPromptInfo():BiometricPrompt.PromptInfo {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.prompt_info_title))
            .setSubtitle(getString(R.string.prompt_info_subtitle))
            .setConfirmationRequired(false)
            .setAllowedAuthenticators(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
            .build()
        return promptInfo
    }

    private fun setReferences() {
        // Registers a rule for et_otp: exactly six characters, each a digit or whitespace.
        // Failures show the enter_otp_here message.
        mAwesomeValidation.addValidation(this, R.id.et_otp, "^[0-9\\s]{6}\$", R.string.enter_otp_here)

    }

    private fun initData() {
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
    }

    /**
     * Each extra falls back to an empty string, zero or false. The keys must match the ones
     * written by launchOTPAutoFetchActivity.
     */
    private fun readIntentParams() {
        val intent = intent
        if (intent != null) {
            msg = intent.getStringExtra("message") ?: ""
            mIsFromLogin = intent.getBooleanExtra("IS_FROM_LOGIN", false)
            mMobileNumber = intent.getStringExtra("mobileNo") ?: ""
            mEmailId = intent.getStringExtra("userEmail") ?: ""
            startTime = intent.getDoubleExtra("start_time", 0.0)
            endTime = intent.getDoubleExtra("end_time", 0.0)
            first_name = intent.getStringExtra("firstName") ?: ""
            last_name = intent.getStringExtra("lastName") ?: ""
            password = intent.getStringExtra("userPassword") ?: ""
            post_code_care_seeker = intent.getStringExtra("post_code_care_seeker") ?: ""
            funding_type_id = intent.getIntExtra("type_of_funding", 0)
            mIsFromMessageCarer = intent.getBooleanExtra("IsFromMessageCarer", false)
            mIsFromRegisterFlow = intent.getBooleanExtra("REGISTER_FLOW", false)
            funding_other_text = intent.getStringExtra("funding_text") ?: ""
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The enabled state follows the argument, and the timer is shown only while resend is
     * disabled. For example, false greys out resend and shows the countdown.
     */
    private fun isResendButtonVisible(value: Boolean) {
        mTvResend.isEnabled = value
        if (value == true) {
            mTvResend.setTextColor(resources.getColor(R.color.colorPrimary))
            mTvTimer.visibility = View.GONE
        } else if (value == false) {
            mTvResend.setTextColor(resources.getColor(R.color.colorGrey))
            mTvTimer.visibility = View.VISIBLE
        }
    }

    /**
     * Verify rejects a blank or shorter-than-four entry with the same message. Any other entry
     * goes to sendVerificationCodeRequest, the same path the pin-entered listener uses.
     */
    private fun setListener() {

        mBtnVerify.setOnClickListener {

            when {
                mPeEdtOTP.text.isNullOrBlank() -> {
                    createTextNonCancelableAlertDialog(this, getString(R.string.otp_empty_msg),
                        null)
                }
                mPeEdtOTP.length() < 4 -> {
                    createTextNonCancelableAlertDialog(this, getString(R.string.otp_empty_msg),
                        null)
                }
                else -> {
                    sendVerificationCodeRequest(mPeEdtOTP.text.toString())

                }
            }
        }

        mBtnBack.setOnClickListener {
            finish()
        }

        // Resend is disabled first, so it cannot be tapped again until the new countdown's
        // onFinish enables it.
        mTvResend.setOnClickListener { v ->
            isResendButtonVisible(false)
            // mTimer is set in initUI, so this branch normally runs. If it were null, nothing
            // would be resent.
            if (mTimer != null) {
                mTimer!!.cancel()
                resetTimerAndStart()
                sendRequest()
            }
        }
    }

    /**
     * Looks up the login type for the stored email. The result reaches the mLoginTypeResponse
     * observer, which only shows a message.
     */
    private fun getUserType() {
        var request = LoginTypeRequest()
        request.emailMobile = mEmailId
        loginViewModel.getLoginUserType(request)
    }

    private fun sendRequest() {

        // Login mode only asks for the login type, while other flows send the full profile fields
        // to generate a new code.
        if (mIsFromLogin) {
            getUserType()
        } else {
            val mGenerateOtpReq = GenerateOtpRequest()
            mGenerateOtpReq.email = mEmailId
            mGenerateOtpReq.mobileNumber = mMobileNumber
            mGenerateOtpReq.userId = Utils.getUserId()
            mGenerateOtpReq.mobile = mMobileNumber
            mGenerateOtpReq.firstName = first_name
            mGenerateOtpReq.lastName = last_name
            mGenerateOtpReq.postCodeSareSeeker = post_code_care_seeker
            mGenerateOtpReq.fundingTypeId = funding_type_id
            mGenerateOtpReq.fundingOtherText = funding_other_text
            mViewModel.generateOtp(mGenerateOtpReq)
        }
    }

    /**
     * The receiver, the timer and the EventBus subscription are all released before
     * super.onDestroy, matching their registration in onCreate and initUI.
     */
    override fun onDestroy() {
        unregisterReceiver(autoFill)
        mTimer?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun smsRetrieverMethod() {
        SmsRetriever.getClient(this).startSmsRetriever()
            .addOnSuccessListener { taskk ->

            }.addOnFailureListener { }
    }

    /**
     * Listens for the "otp_came" broadcast registered in onCreate and copies its "otp_auto_fill"
     * extra into the pin field. A missing extra writes an empty string.
     */
    var autoFill: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val b = intent.extras
            if (b != null) {
                val otpCode = b.getString("otp_auto_fill") ?: ""
                mPeEdtOTP.setText(otpCode)
            }
        }
    }

    /**
     * Uses the intent message as the prompt when it isn't blank. Otherwise the prompt is built
     * from the mobile number. The screen opens with resend disabled and the countdown running.
     */
    private fun initUI() {
        mPeEdtOTP = findViewById(R.id.et_otp)
        mTvTimer = findViewById(R.id.tv_timer)
        mTvResend = findViewById(R.id.tv_resend)
        mBtnVerify = findViewById(R.id.btnVerify)
        mBtnBack = findViewById(R.id.btnBack)
        mTvVerificationText = findViewById(R.id.tv_verification_text)
        mTvVerificationText.text =
            if(msg.isBlank()) getString(R.string.verification_otp_messages, mMobileNumber) else msg
        isResendButtonVisible(false)
        resetTimerAndStart()
    }

    /**
     * Replaces mTimer with a new 30-second countdown that ticks once a second. At the end,
     * onFinish enables resend and hides the timer.
     */
    private fun resetTimerAndStart() {
        mTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The first branch is used when whole minutes format to "00", which is always the
                // case in a 30-second countdown. For example, 25000 ms gives minutes 0 and seconds
                // 25, shown as "00:25".
                val timer: String =
                    if (java.lang.String.format(
                            "%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        ) == "00"
                    ) {
                        java.lang.String.format(
                            "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                        )
                    } else {
                        // With one or more minutes, seconds are taken modulo the minute. For
                        // example, 90000 ms becomes 1 and 90 minus 60, shown as "01:30".
                        java.lang.String.format(
                            "%02d:%02d", TimeUnit.MILLISECONDS
                                .toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES
                                        .toSeconds(
                                            TimeUnit.MILLISECONDS
                                                .toMinutes(millisUntilFinished)
                                        )
                        )
                    }
                mTvTimer.text = timer
            }

            override fun onFinish() {
                isResendButtonVisible(true)
            }
        }
        mTimer!!.start()
    }

    private fun registerEventBus() {
        EventBus.getDefault().register(this)
        // checkOTP is called here, so the pin-entered listener is attached as part of EventBus
        // registration.
        checkOTP()
    }

    /**
     * Receives OtpModel events on the default EventBus while this activity is registered.
     */
    @Subscribe
    fun onOTPReceived(otpModel: OtpModel) {
        val otpre = otpModel.otpMessage
        // Removes the sms_pattern resource text from the message. The first line of what remains
        // is taken as the code. For example, "123456\nxyz" yields "123456".
        val extractOTP = otpre.replace(getString(R.string.sms_pattern), "")
        var num = extractOTP.split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()
        var firstNum = num[0]
        mPeEdtOTP.setText(firstNum)

    }

    /**
     * When the pin field reports a full entry, the code is verified without the Verify button.
     */
    private fun checkOTP() {
        mPeEdtOTP.setOnPinEnteredListener { str ->
            sendVerificationCodeRequest(str.toString())
        }
    }

    private fun sendVerificationCodeRequest(otp: String) {

        // Login mode sends the code as the password in doLogin. Other flows verify it with the OTP
        // endpoint first.
        if (mIsFromLogin) {
            doLogin(otp)
        } else if (!mIsFromLogin) {
            val mOTPVerifyReq = OTPVerifyRequest()
            mOTPVerifyReq.otp = otp
            mOTPVerifyReq.email = mEmailId
            mOTPVerifyReq.mobileNumber = mMobileNumber
            mOTPVerifyReq.mobileNumber = mMobileNumber
            mOTPVerifyReq.userId = Utils.getUserId()
            // The sign-up end time is the current Calendar time passed through toUnix, plus one.
            mOTPVerifyReq.signupEndTime = Calendar.getInstance().timeInMillis.toUnix() + 1
            // The keyboard is hidden before the request is sent. The login branch above does not
            // hide it.
            hideKeyboardFrom(this, mPeEdtOTP)
            mViewModel.verifyOtp(mOTPVerifyReq)
        }
    }

    /**
     * The email serves as the user name and the code as the password. The response is handled by
     * the mUserLoginResponse observer.
     */
    private fun doLogin(otpStr: String) {
        val request = LoginRequest()
        request.password = otpStr
        request.userName = mEmailId
        mCreateProfileViewModel.getUserLogin(request)
    }

    /**
     * Returns success to the caller if the pin field is not empty. If it is empty, a toast asks
     * for the code and the screen stays open.
     */
    private fun goToNextPage() {
        if (TextUtils.isEmpty(mPeEdtOTP.text.toString())) {
            Toast.makeText(this, getString(R.string.enter_otp_here), Toast.LENGTH_LONG).show()
            return
        }
        setResult(RESULT_OK, intent.putExtra("otpVerify", true))
        finish()
    }

    companion object {
        /**
         * Builds the launch intent, writing each argument under the extra key that
         * readIntentParams reads back. Callers pick the flow through the three boolean flags, and
         * leaving all of them false selects the generate-and-verify path.
         */
        fun launchOTPAutoFetchActivity(
            context: Context,
            mMobileNumber: String = "",
            mEmailId: String = "",
            mStartTime: Double = 0.0,
            mEndTime: Double = 0.0,
            first_name: String = "",
            last_name: String = "",
            post_code_care_seeker: String = "",
            funding_type_id: Int = 0,
            funding_other_text: String = "",
            password: String = "",
            isFromMessageCarer: Boolean = false,
            isFromRegisterFlow: Boolean = false,
            isFromLogin: Boolean = false,
            msg: String = ""
        ): Intent {
            val launchOTPAutoFetchIntent = Intent(context, OTPAutoFetchActivity::class.java)
            launchOTPAutoFetchIntent.putExtra("mobileNo", mMobileNumber)
            launchOTPAutoFetchIntent.putExtra("userEmail", mEmailId)
            launchOTPAutoFetchIntent.putExtra("start_time", mStartTime)
            launchOTPAutoFetchIntent.putExtra("end_time", mEndTime)
            launchOTPAutoFetchIntent.putExtra("firstName", first_name)
            launchOTPAutoFetchIntent.putExtra("lastName", last_name)
            launchOTPAutoFetchIntent.putExtra("userPassword", password)
            launchOTPAutoFetchIntent.putExtra("post_code_care_seeker", post_code_care_seeker)
            launchOTPAutoFetchIntent.putExtra("type_of_funding", funding_type_id)
            launchOTPAutoFetchIntent.putExtra("funding_text", funding_other_text)
            launchOTPAutoFetchIntent.putExtra("IsFromMessageCarer", isFromMessageCarer)
            launchOTPAutoFetchIntent.putExtra("REGISTER_FLOW", isFromRegisterFlow)
            launchOTPAutoFetchIntent.putExtra("IS_FROM_LOGIN", isFromLogin)
            launchOTPAutoFetchIntent.putExtra("message", msg)
            return launchOTPAutoFetchIntent
        }
    }
}
