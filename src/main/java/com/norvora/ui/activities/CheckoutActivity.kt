/*
 * Collects card details and takes the user through a Stripe card payment for one shift. onCreate
 * reads the shift id, total and display name from the launching Intent, then builds the views and
 * card form and subscribes to three LiveData streams of PaymentCheckoutViewModel. Pressing pay
 * turns a valid form into a Stripe PaymentMethod, and its id is sent with the shift and user ids
 * as a PaymentRequest. The reply's client secret drives Stripe's next action, whose outcome
 * arrives in onActivityResult, and a RequiresConfirmation outcome sends an approve-shift request
 * carrying the stored intent id. Back, cancel and the toolbar arrow reopen shift details for the
 * same shift.
 */
package com.norvora.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.braintreepayments.cardform.OnCardFormSubmitListener
import com.braintreepayments.cardform.utils.CardType
import com.braintreepayments.cardform.view.CardEditText
import com.braintreepayments.cardform.view.CardForm
import com.braintreepayments.cardform.view.SupportedCardTypesView
import com.norvora.R
import com.norvora.base.networking.requests.ClientAppShiftAgreementActionRequest
import com.norvora.base.networking.requests.PaymentRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.PaymentCheckOutResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.hideKeyboardFrom
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.viewModels.PaymentCheckoutViewModel
import com.google.gson.GsonBuilder
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent
import com.stripe.android.model.Token

import java.lang.ref.WeakReference
import java.text.DecimalFormat

/**
 * The activity is its own card-form submit listener, card-type listener and Stripe Token callback,
 * so those library callbacks land in the overrides below.
 */
class CheckoutActivity : BaseActivity(), OnCardFormSubmitListener, CardEditText.OnCardTypeChangedListener, ApiResultCallback<Token> {

    private lateinit var mCardForm: CardForm
    private lateinit var mSupportedCardTypesView: SupportedCardTypesView
    private lateinit var mBtnPay: Button
    private lateinit var mTvEmail: TextView
    private lateinit var mTvDisplayName: TextView
    private lateinit var mTvCancelText: TextView
    private lateinit var mTvTitleText: TextView
    /**
     * Zero when the Intent has no shiftId extra, and getAPICall sends nothing in that case.
     */
    private var mShiftId = 0
    /**
     * Used only for the amount shown on the pay button; it is not put in the PaymentRequest.
     */
    private var mGrandTotal = 0.0
    private var mDisplayName = ""
    private lateinit var mIMGBack: ImageView
    private lateinit var paymentCheckoutViewModel: PaymentCheckoutViewModel
    private lateinit var stripe: Stripe
    /**
     * Set from the checkout response before the next action starts, then read back in
     * onActivityResult for the approve-shift request.
     */
    private var intentId = ""


    companion object {
        /**
         * Full list the icon strip shows when no card type is detected; onCardTypeChanged restores
         * it.
         */
        val SUPPORTED_CARD_TYPES: Array<CardType> = arrayOf(
                CardType.VISA,
                CardType.MASTERCARD,
                CardType.DISCOVER,
                CardType.AMEX,
                CardType.DINERS_CLUB,
                CardType.JCB,
                CardType.MAESTRO,
                CardType.UNIONPAY
        )

        /**
         * Builds the Intent but does not start it; the three extra keys must match those read in
         * readIntentParams.
         */
        fun launchCheckOutActivity(context: Context, shiftId: Int, grandTotal: Double, displayName: String): Intent {
            val intent = Intent(context, CheckoutActivity::class.java)
            intent.putExtra("shiftId", shiftId)
            intent.putExtra("grandTotal", grandTotal)
            intent.putExtra("displayName", displayName)
            return intent
        }

    }

    /**
     * Order matters here: intent params are read before initUI shows them, and the ViewModel
     * exists before observers attach. initUI also finds mBtnPay before startCheckout and
     * setListener attach clicks to it.
     */
    override fun onCreate(mSavedInstanceState: Bundle?) {
        super.onCreate(mSavedInstanceState)
        setContentView(R.layout.card_form)
        mSupportedCardTypesView = findViewById(R.id.supported_card_types)
        mSupportedCardTypesView.setSupportedCardTypes(*SUPPORTED_CARD_TYPES)
        logEventForFaceBookAnalytics(getString(R.string.event_checkout))
        readIntentParams()
        initData()
        initUI()
        addDefaultEventObserver()
        startCheckout()
        setListener()
    }

    private fun initUI() {
        mIMGBack = findViewById(R.id.img_back)
        mTvTitleText = findViewById(R.id.tv_toolbar_title)
        mTvEmail = findViewById(R.id.tv_email)
        mTvDisplayName = findViewById(R.id.tv_display_name)
        mTvCancelText = findViewById(R.id.tv_cancel)
        mBtnPay = findViewById(R.id.payBtn)
        mTvDisplayName.text = mDisplayName
        mTvTitleText.text = getString(R.string.payment)
        mTvEmail.text = SharedPref.read("userEmailID", "")
        // For example, 12.5 becomes 12.50 and 7 becomes 7.00. The pound sign and this text are
        // passed as the format arguments of grand_total_amount.
        val decimalFormat = DecimalFormat("0.00")
        mBtnPay.text = "Pay " + getString(R.string.grand_total_amount, "\u00a3", decimalFormat.format(mGrandTotal))
        // Every Stripe call below goes through this instance, from creating the payment method to
        // reading the next-action result.
        stripe = Stripe(this, "YOUR_STRIPE_PUBLISHABLE_KEY")
    }

    /**
     * The arrow and the cancel text both log the same analytics event before leaving.
     */
    private fun setListener() {
        mIMGBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_checkout_stripe))
            startShiftDetailsActivity()
        }
        mTvCancelText.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_checkout_stripe))
            startShiftDetailsActivity()
        }
    }

    /**
     * Does not call super, so back runs the same navigation as cancel instead of returning to the
     * previous screen.
     */
    override fun onBackPressed() {
        startShiftDetailsActivity()
    }


    /**
     * Each observer is bound to this activity's lifecycle, so LiveData delivers values only while
     * the activity is active.
     */
    private fun addDefaultEventObserver() {
        paymentCheckoutViewModel.showProgressbar.observe(this, Observer { show ->
            showProgress(show)
        })
        paymentCheckoutViewModel.mPaymentCheckOutResponse.observe(this, Observer { paymentCheckoutResponse ->
            if (paymentCheckoutResponse != null) {
                // A true status means the server created a payment intent. Its id is kept for a
                // later approve-shift request, and its client secret lets Stripe run any
                // authentication step, whose result returns through onActivityResult.
                if (paymentCheckoutResponse.data?.status!!) {
                    paymentCheckoutResponse.data?.data?.let {
                        intentId = it.intentID
                        stripe.handleNextActionForPayment(this, it.clienSecret)
                    }
                } else {
                    showProgress(false)
                    // Progress stays on in the success branch because the Stripe next action
                    // continues the flow; only the failure branches hide it here.
                    createTextNonCancelableAlertDialog(this, paymentCheckoutResponse.data?.data?.message
                            ?: getString(R.string.internal_server_error), null)
                }
            } else {
                showProgress(false)
                createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
            }
        })
        // Second server step, reached only after a RequiresConfirmation result calls approveShift.
        paymentCheckoutViewModel.mApproveShiftResponse.observe(this, Observer { ApproveShiftResponse ->
            if (ApproveShiftResponse != null) {
                if (ApproveShiftResponse.data?.status!!) {
                    if (ApproveShiftResponse.data?.data != null)
                        // The server's message is preferred, and the local success text is used
                        // only when that message is null; dismissing the dialog finishes the
                        // activity.
                        createTextNonCancelableAlertDialog(this, ApproveShiftResponse.data?.data?.message
                                ?: getString(R.string.payment_success_dialog_text), object : BaseActivity.OnDialogEventListener {
                            override fun onClicked() {
                                finish()
                            }

                        })
                } else {
                    showProgress(false)
                    createTextNonCancelableAlertDialog(this, ApproveShiftResponse.data?.data?.message
                            ?: getString(R.string.internal_server_error), null)
                }
            } else {
                showProgress(false)
                createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
            }
        })
    }

    /**
     * Stripe reports the outcome of handleNextActionForPayment here. onPaymentResult reads it from
     * the request code and data and calls back with the resulting PaymentIntent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handle the result of the payment's next action
        val weakActivity = WeakReference<Activity>(this)
        showProgress(true)
        stripe.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                val paymentIntent = result.intent
                val status = paymentIntent.status
                // Succeeded ends at once, and RequiresConfirmation hands off to the server.
                // RequiresPaymentMethod means Stripe needs a new payment method, and any other
                // status shows Stripe's last error message, or an empty one when there is none.
                when (status ) {
                    StripeIntent.Status.Succeeded -> {
                        // Payment completed successfully
                        val gson = GsonBuilder().setPrettyPrinting().create()
                        showProgress(false)
                        createTextNonCancelableAlertDialog(this@CheckoutActivity, getString(R.string.payment_success_dialog_text), object : BaseActivity.OnDialogEventListener {
                            override fun onClicked() {
                                finish()
                            }

                        })
                    }
                    StripeIntent.Status.RequiresConfirmation -> {
                        // Send the PaymentIntent ID to the backend so it can confirm the payment
                        val request = ClientAppShiftAgreementActionRequest()
                        // The user id comes from shared preferences, with 0 when none is stored.
                        request.userId = SharedPref.read("useridkey", 0)
                        request.action = 3
                        request.shiftId = mShiftId
                        request.intentId = intentId
                        // Progress is left on here; the mApproveShiftResponse observer handles the
                        // reply.
                        paymentCheckoutViewModel.approveShift(request)
                    }
                    StripeIntent.Status.RequiresPaymentMethod -> {
                        // Payment failed
                        showProgress(false)
                        createTextNonCancelableAlertDialog(this@CheckoutActivity, "Payment failed.", null)
                    }
                    else -> {
                        showProgress(false)
                        createTextNonCancelableAlertDialog(this@CheckoutActivity, paymentIntent.lastPaymentError?.message
                                ?: "", null)
                    }
                }
            }

            override fun onError(e: Exception) {
                // Payment request failed
                showProgress(false)
                createTextNonCancelableAlertDialog(this@CheckoutActivity, "Payment failed ", null)
            }
        })
    }

    /**
     * The defaults keep the screen usable without extras: shift id 0, total 0.0 and an empty name.
     */
    private fun readIntentParams() {
        intent?.let {
            mShiftId = it.getIntExtra("shiftId", 0)
            mGrandTotal = it.getDoubleExtra("grandTotal", 0.0)
            mDisplayName = it.getStringExtra("displayName") ?: ""
        }
    }

    private fun initData() {
        paymentCheckoutViewModel = ViewModelProviders.of(this).get(PaymentCheckoutViewModel::class.java)
    }

    /**
     * This finishes itself after starting shift details, so the checkout screen is not left below
     * it.
     */
    private fun startShiftDetailsActivity() {
        startActivity(ShiftDetailsActivity.launchShiftDetailsActivity(this, mShiftId))
        finish()
    }

    private fun startCheckout() {
        mCardForm = findViewById(R.id.card_form)
        // Only the number, expiry, CVV and cardholder name are required. The save-card box is
        // hidden and unchecked, and masking hides the number and CVV in their fields.
        mCardForm.cardRequired(true)
                .maskCardNumber(true)
                .maskCvv(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .postalCodeRequired(false)
                .mobileNumberRequired(false)
                .saveCardCheckBoxChecked(false)
                .saveCardCheckBoxVisible(false)
                .cardholderName(CardForm.FIELD_REQUIRED)
                .mobileNumberExplanation(getString(R.string.sms_enbled))
                .setup(this@CheckoutActivity)
        mCardForm.setOnCardFormSubmitListener(this)
        mCardForm.setOnCardTypeChangedListener(this)
        // keeps card details out of screenshots and recents thumbnails
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // The pay button calls the same submit path as the form's own submit action.
        mBtnPay.setOnClickListener(View.OnClickListener {
            onCardFormSubmit()
        })
    }

    override fun onCardFormSubmit() {
        // Only a form that passes validation reaches Stripe, so the month and year fields hold
        // digits when parsed below.
        if (mCardForm.isValid) {
            hideKeyboardFrom(this, mCardForm)
            showProgress(true)
            val checked = mCardForm.isSaveCardCheckBoxChecked
            val params = CardParams(mCardForm.cardNumber, Integer.parseInt(mCardForm.expirationMonth), Integer.parseInt(mCardForm.expirationYear), mCardForm.cvv)
            val paymentMethodParams = PaymentMethodCreateParams.createCard(params)
            // The card goes to Stripe rather than to the app's server; only the resulting
            // PaymentMethod id is passed on.
            stripe.createPaymentMethod(paymentMethodParams, callback = object : ApiResultCallback<PaymentMethod> {
                override fun onError(e: Exception) {
                    showProgress(false)
                    createTextNonCancelableAlertDialog(this@CheckoutActivity, e.message ?: "Payment failed", null)
                }

                override fun onSuccess(result: PaymentMethod) {
                    // A null PaymentMethod id is sent as an empty string.
                    getAPICall(result.id ?: "")
                }
            })
        } else {
            // validate marks the failing fields, so the user can see which ones to correct.
            mCardForm.validate()
            showProgress(false)
            Toast.makeText(this, getString(R.string.card_invalid), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * EMPTY means no number is typed, so all supported icons are shown again; otherwise the
     * detected type is highlighted.
     */
    override fun onCardTypeChanged(cardType: CardType) {
        if (cardType === CardType.EMPTY) {
            mSupportedCardTypesView.setSupportedCardTypes(*SUPPORTED_CARD_TYPES)
        } else {
            mSupportedCardTypesView.setSelected(cardType)
        }
    }

    /**
     * On a Token callback failure, this hides progress and shows a short toast rather than a
     * dialog.
     */
    override fun onError(e: Exception) {
        showProgress(false)
        Toast.makeText(this, getString(R.string.payment_failed), Toast.LENGTH_SHORT).show()
    }

    /**
     * A token id follows the same path as a PaymentMethod id.
     */
    override fun onSuccess(result: Token) {
        getAPICall(result.id)
    }

    private fun getAPICall(paymentId: String) {
        // With shift id 0, no request is built or sent.
        if (mShiftId != 0) {
            val paymentRequest = PaymentRequest()
            paymentRequest.shiftId = mShiftId
            paymentRequest.paymentId = paymentId
            paymentRequest.userId = SharedPref.read("useridkey", 0)
            // Without a network connection the request is not sent, and the no-internet dialog is
            // shown instead.
            if (isNetworkAvailable(this)) {
                paymentCheckoutViewModel.getPaymentCheckOut(paymentRequest)
            } else {
                showProgress(false)
                createTextNonCancelableAlertDialog(this, getString(R.string.no_internet_message), null)
            }
        }
    }
}
