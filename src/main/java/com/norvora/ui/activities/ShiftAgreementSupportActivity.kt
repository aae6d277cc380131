/*
 * Shows a dialog-styled screen where the user either asks for support on a shift or agreement, or
 * gives a reason for rejecting an agreement, chosen by the action code in the launch intent.
 * onCreate runs in a fixed order: it creates the view model and validator, reads the target id and
 * action code from the intent, registers LiveData observers, binds and configures the views for
 * that action, then adds a validation rule and click listeners. Submit builds a request from the
 * typed text and the stored user id and passes it to the view model. The observed responses show
 * alert dialogs, and a success dialog finishes the activity when clicked.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.ClientAppShiftAgreementActionRequest
import com.norvora.base.networking.requests.ClientAppSupportShiftRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.spannableText
import com.norvora.base.utils.SharedPref
import com.norvora.ui.viewModels.ShiftAgreementSupportViewModel

class ShiftAgreementSupportActivity : BaseActivity() {
    /**
     * Holds a shift id or an agreement id, depending on actionId; it stays 0 when the extra is
     * missing.
     */
    private var shiftOrAgreementId: Int = 0
    /**
     * 5 selects rejection mode and 3 selects the shift label; any other value, including the
     * default 0, gets the agreement label.
     */
    private var actionId: Int = 0
    private lateinit var shiftAgreementSupportViewModel: ShiftAgreementSupportViewModel
    private lateinit var mEtChatMessage: EditText
    private lateinit var mTvUserName: TextView
    private lateinit var mBtnClose: ImageView
    private lateinit var mBtnCreateChat: Button
    private lateinit var mBtnCancel: Button
    private lateinit var mTvSupport: TextView
    private lateinit var mTvSupportText: TextView
    private lateinit var mAwesomeValidation: AwesomeValidation

    companion object {
        /**
         * The extra keys written here must match the ones readIntentParams reads back, or both
         * values fall back to 0.
         */
        fun launchInitSupportActivity(context: Context, shiftAgreementId: Int, actionId: Int): Intent {
            val intent = Intent(context, ShiftAgreementSupportActivity::class.java)
            intent.putExtra("shiftORAgreementId", shiftAgreementId)
            intent.putExtra("actionID", actionId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.shift_agreement_support_popup)
        var eventName = getString(R.string.event_shiftagreesupport)
        logEventForFaceBookAnalytics(eventName)
        // initData must run before addDefaultEventObserver, which needs the view model.
        // readIntentParams must run before initUI, which branches on actionId. initUI must run
        // before setReferences and setListener, because it assigns the lateinit views they use.
        initData()
        readIntentParams()
        addDefaultEventObserver()
        initUI()
        setReferences()
        setListener()
    }

    private fun setReferences() {
            // The pattern needs one non-whitespace character (or '*') followed by 1 to 1000
            // letters, hyphens, digits or whitespace. So "Hi" matches, while "A" is too short and
            // "A!" fails on the '!'.
            mAwesomeValidation.addValidation(
                this, R.id.et_chat_message, "^[\\S*][a-zA-Z\\- \\d\\s]{1,1000}$",
                R.string.support_you_need_is_requried
            )
    }

    private fun initData() {
        shiftAgreementSupportViewModel = ViewModelProviders.of(this).get(ShiftAgreementSupportViewModel::class.java)
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
    }

    private fun setListener() {

        mBtnCreateChat.setOnClickListener {
            var eventName = getString(R.string.event_register_create)
            logEventForGoogleFBAnalytics(eventName)
            try {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // If no view has focus, the !! throws and the empty catch swallows it, so the
                // submit still goes ahead.
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            } catch (e: Exception) {
            }
            // 5 = reject agreement
            if (actionId == 5) {
                // This branch has no emptiness check of its own. The reason text, capped at 100
                // characters by initUI in this mode, is sent as msg with action 5.
                val shiftAgreementActionRequest = ClientAppShiftAgreementActionRequest()
                // Reads the user id saved under "useridkey", or 0 if none is stored.
                shiftAgreementActionRequest.userId = SharedPref.read("useridkey", 0)
                shiftAgreementActionRequest.msg = mEtChatMessage.text.toString()
                shiftAgreementActionRequest.action = actionId
                shiftAgreementActionRequest.agreementId = shiftOrAgreementId
                shiftAgreementSupportViewModel.shiftAgreementActionService(shiftAgreementActionRequest)

            } else {
                // isNullOrEmpty lets whitespace-only text through, so "   " is still sent as a
                // message.
                if (!mEtChatMessage.text.isNullOrEmpty()) {
                    val shiftSupportRequest = ClientAppSupportShiftRequest()
                    shiftSupportRequest.userId = SharedPref.read("useridkey", 0)
                    shiftSupportRequest.message = mEtChatMessage.text.toString()
                    shiftSupportRequest.shiftId = shiftOrAgreementId
                    shiftAgreementSupportViewModel.shiftSupportService(shiftSupportRequest)
                } else {
                    // Empty input shows an alert with no listener, so the screen stays open for
                    // another try.
                    var messageStr = getString(R.string.support_you_need_is_requried_vaildation)
                    createTextNonCancelableAlertDialog(this@ShiftAgreementSupportActivity, messageStr, null)

                }
            }
        }
        // Close and Cancel both just finish without sending anything; only one is visible at a
        // time, set by initUI.
        mBtnClose.setOnClickListener {
            var eventName = getString(R.string.event_support_close)
            logEventForGoogleFBAnalytics(eventName)
            finish()
        }

        mBtnCancel.setOnClickListener {
            var eventName = getString(R.string.event_cancel_agreement)
            logEventForGoogleFBAnalytics(eventName)
            finish()
        }
    }

    private fun readIntentParams() {
        val intent = intent
        if (intent != null) {
            // Missing extras leave both fields at 0, which initUI treats as the agreement-support
            // case.
            shiftOrAgreementId = intent.getIntExtra("shiftORAgreementId", 0)
            actionId = intent.getIntExtra("actionID", 0)
        }
    }

    fun initUI() {
        mEtChatMessage = findViewById(R.id.et_chat_message)
        mTvUserName = findViewById(R.id.et_chat_user)
        mBtnClose = findViewById(R.id.btnClose)
        mBtnCreateChat = findViewById(R.id.btnSubmit)
        mTvSupport = findViewById(R.id.et_support_label)
        mTvSupportText = findViewById(R.id.support_text)
        mBtnCancel = findViewById(R.id.btnCancel)

        // Keeps the soft keyboard open as soon as the popup appears, alongside the focus request
        // below.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // A transparent window background lets the popup layout show over the previous screen
        // instead of on a filled window.
        window.setBackgroundDrawableResource(android.R.color.transparent)

        mEtChatMessage.requestFocus()

        val str = getString(R.string.what_support_do_you_need)
        // The span covers only the final character: for a 20-character string the range is 19 to
        // 20.
        mTvSupportText.text = str.spannableText(str.length - 1, str.length)

        // Sets the defaults for the support modes first; the rejection branch below overrides
        // them.
        mBtnCancel.setVisible(false)
        mTvUserName.setVisible(true)

        when (actionId) {
            // reject agreement
            5 -> {
                mBtnClose.setVisible(false)
                mBtnCancel.setVisible(true)
                mTvUserName.setVisible(false)

                mTvSupport.text = getString(R.string.agreement_rejection)
                mTvSupportText.text = getString(R.string.rehect_agree_label)
                // In rejection mode the prompt text is replaced and then hidden, so only the label
                // and the reason field show.
                mTvSupportText.visibility = View.GONE

                mEtChatMessage.hint = "Reason"
                // Replaces the field's filters with a 100-character limit in rejection mode only;
                // other modes keep whatever filters the field already had.
                mEtChatMessage.filters = arrayOf(InputFilter.LengthFilter(100))
                mBtnCreateChat.text = getString(R.string.reject)
                // Tints the submit button red so the reject action looks different from a support
                // submit.
                mBtnCreateChat.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorLightRed))
            }

            // shift support
            3 -> {
                mTvSupport.text = getString(R.string.shift_label)
            }

            else -> {
                mTvSupport.text = getString(R.string.agreemnt_label)

            }

        }
    }


    private fun addDefaultEventObserver() {
        // A null emission shows try_again. A true status shows a thank-you dialog that finishes on
        // click. A false status shows the server's message, or internal_server_error when there is
        // none, and leaves the screen open.
        val shiftSupportCallback = Observer<ApiStatusReponse<CommonMessageResponse>> {
            it?.let {
                if (it.data.status) {
                    var msg = getString(R.string.thank_you_to_connect_with_support_team)
                    createTextNonCancelableAlertDialog(this@ShiftAgreementSupportActivity, msg, object :
                        BaseActivity.OnDialogEventListener {
                        override fun onClicked() {
                            finish()
                        }
                    })
                } else {
                    val message = it.data.data?.message ?: getString(R.string.internal_server_error)
                    createTextNonCancelableAlertDialog(this@ShiftAgreementSupportActivity, message, null)
                }
            } ?: run {
                var msg = getString(R.string.try_again)
                createTextNonCancelableAlertDialog(this@ShiftAgreementSupportActivity, msg, null)
            }
        }

        val rejectAgreementCallBack = Observer<ApiStatusReponse<CommonMessageResponse>> {
            it?.let {
                if (it.data.status) {
                    // On success the server's message is preferred, with reject_agreement as the
                    // fallback; clicking the dialog closes the screen.
                    val message = it.data.data?.message ?: getString(R.string.reject_agreement)
                    createTextNonCancelableAlertDialog(this@ShiftAgreementSupportActivity, message, object :
                        BaseActivity.OnDialogEventListener {
                        override fun onClicked() {
                            finish()
                        }
                    })
                } else {
                    val message = it.data.data?.message ?: getString(R.string.internal_server_error)
                    createTextNonCancelableAlertDialog(this@ShiftAgreementSupportActivity, message, null)
                }

            } ?: run {
                var msg = getString(R.string.try_again)
                createTextNonCancelableAlertDialog(this@ShiftAgreementSupportActivity, msg, null)
            }

        }

        // The view model's progress flag drives the base activity's progress indicator while a
        // request runs.
        shiftAgreementSupportViewModel.showProgressbar.observe(this, Observer {
            showProgress(it)
        })

        // Each request type has its own response stream, matching the two view model calls in
        // setListener. Both are bound to this activity's lifecycle, so the dialogs only show while
        // the activity is active.
        shiftAgreementSupportViewModel.mShiftSupportResponse.observe(this, shiftSupportCallback)
        shiftAgreementSupportViewModel.mRejectAgreementResponse.observe(this, rejectAgreementCallBack)
    }
}
