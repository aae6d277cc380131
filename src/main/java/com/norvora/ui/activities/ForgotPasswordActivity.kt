/*
 * Lets a user request a password reset link for an email address. onCreate first builds the view
 * model and the validator, then registers the observers, binds the views, attaches the email rule
 * and finally wires the click handlers; the later steps depend on this order. Tapping send
 * validates the email, checks connectivity and calls the view model. The view model's progress
 * flag and response LiveData then drive the spinner and a non-cancelable dialog. After a
 * successful reply with a message, the user acknowledges the dialog, the stored old-user keys are
 * reset and the screen closes; both back controls log an analytics event and close it.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.ForgotPasswordRequest
import com.norvora.base.networking.responses.ForgotPasswordResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.ValidationPatterns
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.viewModels.ForgotPasswordViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ForgotPasswordActivity : BaseActivity() {
    private lateinit var mAwesomeValidation: AwesomeValidation
    private lateinit var forgotPasswordViewModel: ForgotPasswordViewModel
    private lateinit var mEtEmail: EditText
    private lateinit var mBtnSendResetLink: Button
    private lateinit var mBtnBack: FloatingActionButton
    private lateinit var mTvBackLogin: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        val event = getString(R.string.event_forgotpassword)
        logEventForFaceBookAnalytics(event)
        // Must run before addDefaultEventObserver and setReferences, since both read the lateinit
        // fields it assigns, and reading them earlier throws UninitializedPropertyAccessException.
        initData()
        addDefaultEventObserver()
        initUI()
        setReferences()
        setListener()
    }

    private fun initData() {
        // The ViewModel is scoped to this activity, so the same instance and its LiveData survive
        // configuration changes.
        forgotPasswordViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
    }

    private fun setListener() {
        mBtnBack.setOnClickListener {
            val event = getString(R.string.event_password_back)
            logEventForGoogleFBAnalytics(event)
            finish()
        }
        mTvBackLogin.setOnClickListener {
            val event = getString(R.string.event_password_login)
            logEventForGoogleFBAnalytics(event)
            finish()
        }

        mBtnSendResetLink.setOnClickListener {
            val event = getString(R.string.event_forgotpassword)
            logEventForGoogleFBAnalytics(event)
            // Applies the EMAIL pattern rule that setReferences registered for et_user_email.
            if (mAwesomeValidation.validate()) {
                val request = ForgotPasswordRequest()
                request.userEmail = mEtEmail.text.toString()
                // When offline, no request is sent and the user only sees the no-internet dialog.
                if(isNetworkAvailable(this))
                    forgotPasswordViewModel.forgotPasswordService(request)
                else{
                    val message = getString(R.string.no_internet_message)
                    createTextNonCancelableAlertDialog(this, message,null)
                }
            } else {
                // The errors are read before clear() so the dialog can still list them through the
                // validation_error_messages format string.
                val errors = mAwesomeValidation.errors
                mAwesomeValidation.clear()
                val message = getString(R.string.validation_error_messages, errors)
                createTextNonCancelableAlertDialog(this, message,null)

            }

        }
    }

    private fun setReferences() {
        mAwesomeValidation.addValidation(this, R.id.et_user_email, ValidationPatterns.EMAIL, R.string.err_email)

    }

    private fun initUI() {
        mEtEmail = findViewById(R.id.et_user_email)
        mBtnSendResetLink = findViewById(R.id.btnSendResetLink)
        mBtnBack = findViewById(R.id.btnBack)
        mTvBackLogin = findViewById(R.id.txtBackToLogin)
    }

    private fun addDefaultEventObserver() {
        forgotPasswordViewModel.showProgressbar.observe(this, Observer {
            // Forwards each emitted progress flag to showProgress, so the spinner follows the
            // request's state.
            showProgress(it)
        })

        forgotPasswordViewModel.mForgotPasswordResponse.observe(this, Observer {
            if (it != null) {
                // Assumes the wrapper's data is a ForgotPasswordResponse; a null or other value
                // makes this cast throw.
                if ((it.data as ForgotPasswordResponse).status) {
                    val message = (it.data as ForgotPasswordResponse).data?.message
                    // When status is true but no message came back, nothing is shown and the
                    // screen stays open.
                    if (message != null) {
                        createTextNonCancelableAlertDialog(this, message, object : OnDialogEventListener {
                            override fun onClicked() {
                                // These writes run only after the user taps the dialog; they reset
                                // the old user id to 0 and the old user name to an empty string,
                                // and then the screen closes.
                                SharedPref.write("olduseridkey", 0)
                                SharedPref.write("olduserName", "")
                                finish()
                            }

                        })
                    }

                } else {
                    // On failure, the server's message is used when present, otherwise the generic
                    // internal_server_error text.
                    val message = if ((it.data as ForgotPasswordResponse).data?.message != null) {
                        (it.data as ForgotPasswordResponse).data?.message.toString()
                    } else {
                        getString(R.string.internal_server_error)
                    }
                    createTextNonCancelableAlertDialog(this, message, null)
                }

            } else {
                // A null wrapper from the view model is reported with the same generic error
                // dialog.
                val message = getString(R.string.internal_server_error)
                createTextNonCancelableAlertDialog(this, message, null)
            }
        })

    }

    companion object {
        /**
         * Only builds the Intent; the caller must start it.
         */
        fun launchForgotPasswordActivity(context: Context): Intent {
            return Intent(context, ForgotPasswordActivity::class.java)
        }
    }
}
