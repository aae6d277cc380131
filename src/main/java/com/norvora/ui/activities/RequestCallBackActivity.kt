/*
 * Collects a callback request form, checks it and sends it through a view model, then closes or
 * shows an error depending on the reply. onCreate binds the views, fills the title and terms text,
 * wires the listeners and subscribes to the view model's LiveData. The selected radio button sets
 * careType. The button logs an analytics event, runs the required-field checks, builds a
 * RequestCallBack and passes it to the view model. The observer shows the returned message and
 * finishes on success; otherwise it shows a non-cancelable error dialog and hides progress.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import com.norvora.R
import com.norvora.base.networking.requests.RequestCallBack
import com.norvora.base.utils.Utils
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.viewModels.RequestCallBackViewModel

class RequestCallBackActivity : BaseActivity() {

    companion object {
        /**
         * Only builds the Intent; the caller has to start it.
         */
        fun launchRequestCallBack(context: Context): Intent {
            return Intent(context, RequestCallBackActivity::class.java)
        }
    }

    /**
     * Stays null until a radio button is checked, so a request sent with no selection carries a
     * null care type.
     */
    private var careType: Int? = null
    private lateinit var mTvTitle: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvTerms: TextView
    private lateinit var mRgCareType: RadioGroup
    private lateinit var mEtFirstName: EditText
    private lateinit var mEtLastName: EditText
    private lateinit var mEtMobile: EditText
    private lateinit var mEtEmail: EditText
    private lateinit var mEtReferralCode: EditText
    private lateinit var mEtPostCode: EditText
    private lateinit var mCbTermsCondition: CheckBox
    private lateinit var mBtnRequestCallback: Button
    private val requestViewModel: RequestCallBackViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.request_call_back)
        // Must run first, because initData, setListener and addObserver read lateinit views, which
        // throw if they have not been assigned.
        initUI()
        initData()
        setListener()
        addObserver()
    }

    private fun setListener() {
        // Care type codes sent with the request: 1 hourly, 2 overnight, 3 live-in
        mRgCareType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // A checked id outside these three leaves careType at its previous value.
                R.id.rb_live_in -> {
                    careType = 3
                }
                R.id.rb_hourly -> {
                    careType = 1
                }
                R.id.rb_overnight -> {
                    careType = 2
                }
            }
        }

        mBtnRequestCallback.setOnClickListener {
            val eventName = getString(R.string.event_request_call_back)
            // Logged on every tap before validation, so rejected attempts are counted too.
            logEventForGoogleFBAnalytics(eventName)
            if (isValidate()) {
                val request = RequestCallBack(
                    Utils.getUserId(),
                    mEtFirstName.text.toString(),
                    mEtLastName.text.toString(),
                    mEtEmail.text.toString(),
                    mEtMobile.text.toString(),
                    careType,
                    mEtReferralCode.text.toString(),
                    mEtPostCode.text.toString()
                )
                requestViewModel.doRequestCallBack(request)
            }
        }
    }

    /**
     * Reports only the first failure, in order: first name, last name, mobile, terms. Email,
     * referral code and postcode are never checked. isBlank treats whitespace as empty, so "  "
     * fails like "".
     */
    private fun isValidate(): Boolean {
        var isValid = false
        when {
            mEtFirstName.text.isBlank() -> {
                Utils.showToast(this, getString(R.string.msg_enter_first_name))
                mEtFirstName.requestFocus()
            }
            mEtLastName.text.isBlank() -> {
                Utils.showToast(this, getString(R.string.msg_enter_last_name))
                mEtLastName.requestFocus()
            }
            mEtMobile.text.isBlank() -> {
                Utils.showToast(this, getString(R.string.msg_enter_mobile))
                mEtMobile.requestFocus()
            }
            // Unlike the field cases, this one moves focus nowhere and shows only the terms string
            // as the message.
            !mCbTermsCondition.isChecked -> {
                Utils.showToast(
                    this,
                    getString(R.string.terms_and_conditions)
                )
            }
            else -> {
                isValid = true
            }
        }
        return isValid
    }

    private fun addObserver() {
        requestViewModel.mRequestCallBack.observe(this) {
            if (it != null) {
                // A reply with status true shows its message, or the server-error text when the
                // message is null, for Toast.LENGTH_LONG.
                if (it.data.status) {
                    Utils.showToast(
                        this,
                        it.data.data?.message
                            ?: getString(R.string.internal_server_error),
                        Toast.LENGTH_LONG
                    )
                    finish()
                } else {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.internal_server_error),
                        null
                    )
                    // Hides progress so the user can submit again after dismissing the dialog.
                    showProgress(false)
                }
            } else {
                // A null value is handled with the same dialog and progress reset as a false
                // status.
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
                showProgress(false)
            }
        }
        // With the safe call, no progress observer is attached if showProgressbar is null.
        requestViewModel.showProgressbar?.observe(this) {
            showProgress(it)
        }
    }

    private fun initData() {
        mTvTitle.text = getString(R.string.label_request_your_callback)
        // Makes links inside the HTML terms text respond to taps.
        mTvTerms.movementMethod = LinkMovementMethod.getInstance()
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists from API 24; older devices
        // use the one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvTerms.text = Html.fromHtml(
                getString(R.string.request_terms),
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            mTvTerms.text = Html.fromHtml(getString(R.string.request_terms))
        }
    }

    private fun initUI() {
        mTvCancel = findViewById(R.id.tv_cancel)
        // The cancel label is hidden here, so the screen has no cancel action of its own.
        mTvCancel.visibility = View.GONE
        mRgCareType = findViewById(R.id.rg_cost_care_type_group)
        mBtnRequestCallback = findViewById(R.id.btn_request_call_back)
        mTvTerms = findViewById(R.id.tv_terms_label)
        mTvTitle = findViewById(R.id.tv_toolbar_title)
        mEtFirstName = findViewById(R.id.et_first_name)
        mEtLastName = findViewById(R.id.et_last_name)
        mEtMobile = findViewById(R.id.et_mobile_number)
        mEtEmail = findViewById(R.id.et_email)
        mEtReferralCode = findViewById(R.id.et_agent_referral_code)
        mEtPostCode = findViewById(R.id.et_post_code_care_required)
        mCbTermsCondition = findViewById(R.id.check_terms_condition)
    }
}
