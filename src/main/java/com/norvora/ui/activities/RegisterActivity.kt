/*
 * Runs the sign-up screen: it collects the user's details and funding type, validates them, sends
 * a registration request through CreateYourProfileViewModel and, if that succeeds, logs in with
 * the same email and password. The create button's click handler builds the request. The view
 * model's LiveData results come back to the observers set up in addDefaultEventObserver: the
 * register observer starts the login, and the login observer either offers biometric sign-in or
 * moves straight on. SharedPref carries state along this path, supplying stored funding types and
 * campaign data and receiving credentials and biometric flags. onCreate's setup calls depend on
 * each other's order.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.ActivityResultCallback
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.RegisterRequest
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.networking.responses.RegisterResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.ValidationPatterns
import com.norvora.base.utils.checkForDeviceLockStatus
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setStrongOrDeviceCredential
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.spannableText
import com.norvora.base.utils.toUnix
import com.norvora.ui.adapters.WorkingStatusAdapter
import com.norvora.ui.viewModels.CreateYourProfileViewModel
import com.norvora.widget.ListWidgetProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Calendar

import org.json.JSONObject

import timber.log.Timber

/**
 * Each view field is lateinit and bound in initUI, so reading one before initUI has run throws
 * UninitializedPropertyAccessException.
 */
class RegisterActivity : BaseActivity() {
    private lateinit var mBtnCreateAccount: MaterialButton
    private lateinit var mImgClose: ImageView
    private lateinit var mEtOtheTypeFunding: EditText
    private lateinit var mTvTypeofunding: TextView
    private lateinit var mEtSearchAddress: TextView
    private lateinit var mSpTypeFunding: Spinner
    private lateinit var mEtAddress: EditText
    private lateinit var mEtAddressTwo: EditText
    private lateinit var mEtCity: EditText
    private lateinit var mEtCountry: EditText
    private lateinit var mEtDisplayName: EditText
    private val mRequestAddressCode: Int = 25
    private lateinit var mEtEmail: EditText
    private lateinit var mEtPassword: EditText
    private lateinit var mTvLoginHere: TextView
    private lateinit var mTvVerifyMobileNo: TextView
    private lateinit var createYourProfileViewModel: CreateYourProfileViewModel
    private lateinit var mAwesomeValidation: AwesomeValidation
    private lateinit var mTvUserTerms: TextView
    private lateinit var mEtFirstName: EditText
    private lateinit var mEtLastName: EditText
    private lateinit var mBtnBack: FloatingActionButton
    private lateinit var mEtMobile: EditText
    private lateinit var mTerms: CheckBox
    private lateinit var mEtPostCode: EditText
    private val mLoginRequest: LoginRequest =
        LoginRequest()
    /**
     * Read from the launch intent. After a successful login, true makes the screen simply finish
     * back to its caller; false makes it open the dashboard instead.
     */
    internal var mIsFromMessageCarer: Boolean = false
    private lateinit var mEtPostCodeOFCareSeeker: EditText
    private lateinit var mPostCodeLabel: TextView
    val gson: Gson = Gson()
    /**
     * Funding types parsed from SharedPref, with a placeholder at index 0. The spinner adapter is
     * built from this same list, so a spinner position can be used directly as an index into it.
     */
    var data: MutableList<ClientAppGetconfigResponse.FundingType> = ArrayList()
    /**
     * The Calendar is captured when the activity instance is created, so currentTime reflects when
     * the screen opened, not when the button is pressed.
     */
    var calendar = Calendar.getInstance()
    /**
     * Sent as signUpStartTime. It stays 0.0 until setCurrentLogTime runs in onCreate.
     */
    var currentTime: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        logEventForFaceBookAnalytics(getString(R.string.event_register))
        // The sign-up start time is taken before any other setup, so it marks the moment the
        // screen is created.
        setCurrentLogTime()
        this.readIntentParams()
        this.initData()
        // initUI must come before initTypeFundindData, which assigns an adapter to mSpTypeFunding.
        // setReferences and addDefaultEventObserver must come after initData, which creates the
        // validator and the view model.
        this.initUI()
        this.initTypeFundindData()
        this.setReferences()
        this.addDefaultEventObserver()
        this.setListeners()
    }

    private fun setCurrentLogTime() {
        // The value returned by toUnix, plus one, is converted to a Double for the request's
        // signUpStartTime.
        currentTime = ((calendar.timeInMillis.toUnix()) + 1).toDouble()
    }

    private fun readIntentParams() {
        intent?.apply {
            // Uses the same key that launchRegisterActivity writes; if the extra is missing, the
            // flag defaults to false.
            mIsFromMessageCarer = getBooleanExtra("IsFromMessageCarer", false)
        }
    }

    /**
     * Initialize data related to UI
     */
    private fun initData() {
        createYourProfileViewModel =
            ViewModelProviders.of(this).get(CreateYourProfileViewModel::class.java)
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)

    }

    private fun initTypeFundindData() {
        // If nothing is stored or the value is blank, data stays empty and the spinner gets no
        // adapter, so selectedItemPosition never exceeds 0 and the request sends funding id 0.
        val fundingTypes = SharedPref.read("funding_types", "")
        if (!fundingTypes.isNullOrBlank()) {
            data = gson.fromJson(
                fundingTypes,
                object :
                    TypeToken<MutableList<ClientAppGetconfigResponse.FundingType>>() {}.type
            )
            // The placeholder has a null id and sits at position 0. The click handler treats
            // position 0 as "no funding chosen".
            data.add(
                0,
                ClientAppGetconfigResponse.FundingType(
                    null,
                    getString(R.string.select_type_funding)
                )
            )
            mSpTypeFunding.adapter =
                WorkingStatusAdapter(
                    this,
                    data.toTypedArray()
                )
        }
    }


    /**
     * Initialize UI related data.
     */
    private fun initUI() {
        mTvTypeofunding = findViewById(R.id.tv_type_funding)
        mEtOtheTypeFunding = findViewById(R.id.et_other_type_funding)
        mSpTypeFunding = findViewById(R.id.sp_type_funding)
        mEtEmail = findViewById(R.id.et_user_email)
        mImgClose = findViewById(R.id.img_close)
        mEtPassword = findViewById(R.id.et_user_password)
        mEtPostCode = findViewById(R.id.et_user_post_code)
        mBtnCreateAccount = findViewById(R.id.btnCreateAccount)
        mBtnBack = findViewById(R.id.btnBack)
        mTvLoginHere = findViewById(R.id.txtLogin)
        mTvVerifyMobileNo = findViewById(R.id.tv_mobile_verify)
        mTerms = findViewById(R.id.check_terms_condition)
        mEtMobile = findViewById(R.id.et_user_mobile)
        mEtFirstName = findViewById(R.id.et_user_name)
        mEtDisplayName = findViewById(R.id.et_user_display_name)
        mEtPostCodeOFCareSeeker = findViewById(R.id.et_user_post_code_care_seekder)
        mEtLastName = findViewById(R.id.et_user_last_name)
        mTvUserTerms = findViewById(R.id.tuyn_terms_label)
        mEtCity = findViewById(R.id.et_city)
        mEtAddress = findViewById(R.id.et_user_address)
        mEtCountry = findViewById(R.id.et_country)
        mEtSearchAddress = findViewById(R.id.tv_search)
        mEtAddressTwo = findViewById(R.id.et_profile_address_two)
        mPostCodeLabel = findViewById(R.id.tv_post_code_care_seeker_title)
        // Removing the key listener stops the keyboard from editing this text view.
        mEtSearchAddress.keyListener = null
        // LinkMovementMethod makes the links in the HTML terms text clickable.
        mTvUserTerms.movementMethod = LinkMovementMethod.getInstance()
        // Html.fromHtml with a mode flag exists only from API N onward, so older devices use the
        // deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvUserTerms.text =
                Html.fromHtml(getString(R.string.user_terms), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            mTvUserTerms.text = Html.fromHtml(getString(R.string.user_terms))
        }
        // The clear icon is shown only when the search text is non-empty; a freshly created screen
        // normally starts with it hidden.
        if (mEtSearchAddress.text.isNullOrEmpty()) mImgClose.setVisible(false) else mImgClose.setVisible(
            true
        )
        val s = getString(R.string.post_code_where_case_is_required)
        // spannableText is applied to the range from s.length - 1 to s.length, which covers only
        // the last character of the label.
        mPostCodeLabel.text = s.spannableText(s.length - 1, s.length)
    }

    /**
     * Reference is used for any view that perform validation.
     */
    private fun setReferences() {
        // The first-name and last-name rules accept 1 to 500 characters drawn from letters,
        // digits, whitespace and the listed punctuation.
        mAwesomeValidation.addValidation(
            this,
            R.id.et_user_name,
            "^[a-zA-Z\\d\\s!\"#\$%&'()*+,\\-.\\/:;<=>?@_`|~]{1,500}\$",
            R.string.first_name
        )
        mAwesomeValidation.addValidation(
            this,
            R.id.et_user_last_name,
            "^[a-zA-Z\\d\\s!\"#\$%&'()*+,\\-.\\/:;<=>?@_`|~]{1,500}\$",
            R.string.last_name
        )

        mAwesomeValidation.addValidation(
            this,
            R.id.et_user_email,
            ValidationPatterns.EMAIL,
            R.string.err_email
        )

        // The password rule requires 4 to 12 characters from the bracketed set; the mobile rule
        // below requires 10 to 12 digits or spaces.
        mAwesomeValidation.addValidation(
            this, R.id.et_user_password, "^[[:alnum:]|!@#\$%^&*+_?\$*]{4,12}\$", R.string.err_password
        )

        mAwesomeValidation.addValidation(
            this,
            R.id.et_user_mobile,
            "^[0-9\\s]{10,12}\$",
            R.string.mobile
        )
        // validateCareRequiredPostCode checks this same pattern again, this time on trimmed text.
        mAwesomeValidation.addValidation(
            this,
            R.id.et_user_post_code_care_seekder,
            "^(([gG][iI][rR] {0,}0[aA]{2})|((([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y]?[0-9][0-9]?)|(([a-pr-uwyzA-PR-UWYZ][0-9][a-hjkstuwA-HJKSTUW])|([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y][0-9][abehmnprv-yABEHMNPRV-Y]))) {0,}[0-9][abd-hjlnp-uw-zABD-HJLNP-UW-Z]{2}))\$",
            R.string._post_code_where_case_is_required_
        )
    }

    /**
     * Validate post code of care required
     */

    private fun validateCareRequiredPostCode(): Boolean {
        // Blank input passes this check. Non-blank input is trimmed first, so leading or trailing
        // spaces alone do not make it fail.
        if (!mEtPostCodeOFCareSeeker.text.isBlank()) {
            val postCode = mEtPostCodeOFCareSeeker.text.trim()
            if (!Regex("^(([gG][iI][rR] {0,}0[aA]{2})|((([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y]?[0-9][0-9]?)|(([a-pr-uwyzA-PR-UWYZ][0-9][a-hjkstuwA-HJKSTUW])|([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y][0-9][abehmnprv-yABEHMNPRV-Y]))) {0,}[0-9][abd-hjlnp-uw-zABD-HJLNP-UW-Z]{2}))\$")
                    .matches(postCode)
            ) return false
        }
        return true
    }

    /**
     * Set Listener of views
     */
    private fun setListeners() {
        // The last spinner entry is treated as the "other" option. For example, a placeholder plus
        // four types gives count 5, and only position 4 shows the free-text field.
        mSpTypeFunding.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                mEtOtheTypeFunding.setVisible(
                    position == mSpTypeFunding.count - 1
                )
                // Clearing hidden text means fundingOtherText is empty whenever another type is
                // chosen.
                if (mEtOtheTypeFunding.visibility == View.GONE) {
                    mEtOtheTypeFunding.text.clear()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        mBtnCreateAccount.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.event_register_create))
            // The email is trimmed in the field itself before validation, so the validator, the
            // request and later login all see the trimmed address.
            mEtEmail.let {
                it.setText(it.text.toString().trim())
            }

            // An empty "other funding" entry is reported on its own and stops the flow before any
            // field validation runs.
            if (mEtOtheTypeFunding.visibility == View.VISIBLE && mEtOtheTypeFunding.text.isBlank()) {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.enter_other_type_funding),
                    null
                )
                mEtOtheTypeFunding.requestFocus()
            } else {

                // && short-circuits, so the care post code check runs only when every registered
                // rule passes. The terms checkbox is checked only after both pass.
                if (mAwesomeValidation.validate() && this.validateCareRequiredPostCode()) {
                    if (mTerms.isChecked) {

                        val registerRequest = RegisterRequest()
                        registerRequest.firstName=mEtFirstName.text.toString()
                        registerRequest.displayName=mEtDisplayName.text.toString()
                        registerRequest.lastName=mEtLastName.text.toString()
                        registerRequest.mobile=mEtMobile.text.toString()
                        registerRequest.postCodeCareSeeker=mEtPostCodeOFCareSeeker.text.toString()
                        registerRequest.userEmail=mEtEmail.text.toString()
                        registerRequest.password=mEtPassword.text.toString()
                        registerRequest.terms=mTerms.isChecked
                        registerRequest.signUpStartTime= currentTime
                        registerRequest.country = mEtCountry.text.toString()

                        // Campaign data saved earlier is attached to the request. optString
                        // returns an empty string for a missing key, and malformed stored JSON
                        // makes the JSONObject constructor throw.
                        var branchIOData = SharedPref.read("branch_io_data", "")
                        if (!branchIOData.isNullOrBlank()) {
                            val jsObject = JSONObject(branchIOData)

                            registerRequest.campaign = jsObject.optString("~campaign")
                            registerRequest.source = jsObject.optString("~channel")
                            registerRequest.medium = jsObject.optString("~feature")
                            registerRequest.url = jsObject.optString("~referring_link")
                        }

                        // Position 0 is the placeholder. For example, position 2 sends data[2].id,
                        // and a null id is sent as 0.
                        if (mSpTypeFunding.selectedItemPosition > 0) {

                            registerRequest.fundingTypeId =
                                data[mSpTypeFunding.selectedItemPosition].id ?: 0
                            registerRequest.fundingOtherText = mEtOtheTypeFunding.text.toString()
                        } else {
                            registerRequest.fundingTypeId = 0
                            registerRequest.fundingOtherText = ""
                        }

                        if (isNetworkAvailable(this))
                            // The request goes to the view model. Its results arrive later through
                            // the observers set up in addDefaultEventObserver, not as a return
                            // value here.
                            createYourProfileViewModel.getUserProfile(registerRequest)
                        else createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.no_internet_message), null
                        )
                    } else {
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.terms_and_conditions),
                            null
                        )
                    }
                } else {
                    // The collected error text is read before clear() runs and is shown as one
                    // formatted dialog.
                    val errors = mAwesomeValidation.errors
                    mAwesomeValidation.clear()
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.validation_error_messages, errors), null
                    )
                }
            }
        }

        mBtnBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_register_back))
            finish()
        }

        mTvLoginHere.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_register_login))
            startActivity(UserLoginActivity.launchUserLoginActivity(this))
        }

        mTvUserTerms.setOnClickListener {
            // Tapping the terms text toggles the checkbox, in the same way as tapping the checkbox
            // itself.
            mTerms.isChecked = !mTerms.isChecked
        }
    }

    private fun createBiometricPrompt(): BiometricPrompt {
        // The main executor makes the authentication callbacks run on the UI thread, so they can
        // start activities and read views directly.
        val executor = ContextCompat.getMainExecutor(this)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            // An error, such as the user cancelling, is handled like declining biometrics: the
            // stored old-user keys and the biometric flag are reset before navigating on.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Timber.d("$errorCode :: $errString")
                SharedPref.write("olduseridkey", 0)
                SharedPref.write("olduserName", "")
                SharedPref.write("isBioAuthEnable", false)
                if (mIsFromMessageCarer) {
                    finish()
                } else {
                    startActivity(
                        DashboardActivity.launchDashboardActivity(
                            this@RegisterActivity,
                            fromPostCodeSearch = true,
                            postCodeOFCareSeeker = mEtPostCodeOFCareSeeker.text.toString()
                        )
                    )
                    finishAffinity()
                }
            }


            // A rejected attempt only logs. The prompt stays open for another try, and nothing is
            // written or navigated.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Timber.d("Authentication failed for an unknown reason")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Timber.d("Authentication was successful")
                SharedPref.write("useremailkey", mEtEmail.text.toString())
                SharedPref.write("isBioAuthEnable", true)
                // The display name is copied into olduserName, falling back to userName when
                // userClientDisplayName is empty. useridkey is copied into olduseridkey alongside
                // it.
                SharedPref.write("olduserName", SharedPref.read("userClientDisplayName", "").ifEmpty { SharedPref.read("userName", "") })
                SharedPref.write("olduseridkey", SharedPref.read("useridkey", 0))
                if (mIsFromMessageCarer) {
                    finish()
                } else {
                    startActivity(
                        DashboardActivity.launchDashboardActivity(
                            this@RegisterActivity,
                            fromPostCodeSearch = true,
                            postCodeOFCareSeeker = mEtPostCodeOFCareSeeker.text.toString()
                        )
                    )
                    // finishAffinity removes this activity and the others below it in the task, so
                    // back does not return to registration.
                    finishAffinity()
                }
            }
        }
        return BiometricPrompt(this, executor, callback)
    }

    private fun createPromptInfo(): BiometricPrompt.PromptInfo {
        val builder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.prompt_info_title))
            .setSubtitle(getString(R.string.prompt_info_subtitle))
            .setConfirmationRequired(false)
            .setStrongOrDeviceCredential(this)
        return builder.build()
    }

    private fun addDefaultEventObserver() {
        // Progress visibility follows the view model's flag directly.
        createYourProfileViewModel.showProgressbar.observe(this, Observer {
            if (it) {
                showProgress(true)
            } else {
                showProgress(false)
            }
        })
        /* Handle User Register Response*/
        createYourProfileViewModel.mUserRegisterResponse.observe(this, Observer {
            // Progress is hidden first on every outcome. A null result shows the internal server
            // error dialog.
            showProgress(false)
            it?.let {
                val response = it.data as RegisterResponse
                if (response.status) {
                    // The login uses mLoginRequest, filled from the same email and password just
                    // registered.
                    mLoginRequest.userName = mEtEmail.text.toString()
                    mLoginRequest.password = mEtPassword.text.toString()
                    if (isNetworkAvailable(this)) {
                        // Stored campaign data is cleared once registration succeeds, so a later
                        // registration will not send it again.
                        SharedPref.write("branch_io_data", "")
                        val loginRequest = LoginRequest()
                        loginRequest.userName = mEtEmail.text.toString()
                        loginRequest.password = mEtPassword.text.toString()
                        createYourProfileViewModel.getUserLogin(mLoginRequest)
                    } else
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.no_internet_message),
                            null
                        )
                } else if (response.defaultMessage.isNotEmpty()) {
                    createTextNonCancelableAlertDialog(this, response.defaultMessage, null)
                } else if (response.data?.message != null) {
                    createTextNonCancelableAlertDialog(this, response.data?.message!!, null)
                }
            } ?: createTextNonCancelableAlertDialog(
                this,
                getString(R.string.internal_server_error),
                null
            )
        })


        /* Handle User Login Response*/
        createYourProfileViewModel.mUserLoginResponse.observe(this, Observer {
            if (it != null) {
                val response = it.data as LoginResponse
                if (response.status) {
                    // Only the second entry of roles is examined, and the login continues only
                    // when it equals "client". Any other value shows the client-only dialog.
                    val role = response.data?.roles?.get(1) ?: ""
                    if (role == "client") {
                        // The password and email are stored under these keys before the
                        // device-lock check. Both branches below rely on them already being saved.
                        SharedPref.write("userdetailkey", mEtPassword.text.toString())
                        SharedPref.write("useremailkey", mEtEmail.text.toString())

                        // Widgets are refreshed after the new credentials are stored.
                        ListWidgetProvider.updateListWidgets()
                        /* Check for device login screen lock is enabled or not */

                        if (checkForDeviceLockStatus(this)) {
                            createTextAlertDialogForBioMetric(this,
                                getString(R.string.enable_bio),
                                getString(R.string.no),
                                getString(R.string.yes),
                                object : OnDialogEventListener {
                                    override fun onClicked() {
                                        // Choosing yes starts the prompt, and navigation then
                                        // happens inside the biometric callbacks rather than here.
                                        createBiometricPrompt().authenticate(createPromptInfo())
                                    }
                                },
                                object : OnDialogEventListener {
                                    override fun onClicked() {
                                        // Choosing no resets the same keys as a biometric error,
                                        // then follows the same exit path.
                                        SharedPref.write("olduseridkey", 0)
                                        SharedPref.write("olduserName", "")
                                        SharedPref.write("isBioAuthEnable", false)
                                        if (mIsFromMessageCarer) {
                                            finish()
                                        } else {
                                            startActivity(
                                                DashboardActivity.launchDashboardActivity(
                                                    this@RegisterActivity,
                                                    fromPostCodeSearch = true,
                                                    postCodeOFCareSeeker = mEtPostCodeOFCareSeeker.text.toString()
                                                )
                                            )
                                            finishAffinity()
                                        }
                                    }
                                })
                        } else {
                            SharedPref.write("olduseridkey", 0)
                            SharedPref.write("olduserName", "")
                            SharedPref.write("isBioAuthEnable", false)
                            if (mIsFromMessageCarer) {
                                finish()
                            } else {
                                startActivity(
                                    DashboardActivity.launchDashboardActivity(
                                        this,
                                        fromPostCodeSearch = true,
                                        postCodeOFCareSeeker = mEtPostCodeOFCareSeeker.text.toString()
                                    )
                                )
                                finishAffinity()
                            }
                        }

                    } else {
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.only_client_app_dialog),
                            null
                        )
                    }
                } else {
                    // A failed login shows the server's message if one is present, otherwise the
                    // generic internal error text.
                    createTextNonCancelableAlertDialog(
                        this, response.data?.message
                            ?: getString(R.string.internal_server_error), null
                    )
                }
            } else {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
                // Progress is hidden here only for a null login result; the other branches leave
                // it to the showProgressbar observer.
                showProgress(false)
            }
        })
    }

    private val otpScreenActivityCallback =
        ActivityResultCallback<Intent> {
            Log.e("test", "test12345")
            // The screen closes only when the returned intent carries otpVerify set to true; any
            // other result leaves it open.
            if (it.getBooleanExtra("otpVerify", false)) {
                finish()
            }
        }

    companion object {
        /**
         * The extra key must match the one readIntentParams reads. Callers that omit the flag get
         * false.
         */
        fun launchRegisterActivity(context: Context, mIsFromMessageCarer: Boolean = false): Intent {
            return Intent(context, RegisterActivity::class.java).apply {
                putExtra("IsFromMessageCarer", mIsFromMessageCarer)
            }
        }
    }
}
