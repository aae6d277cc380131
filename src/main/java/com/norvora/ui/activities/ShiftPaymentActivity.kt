/*
 * Runs the payment screen for one shift, offering three ways to pay: a saved card, a newly entered
 * card registered through the MangoPay SDK, or a direct-debit mandate. onCreate reads the launch
 * extras, binds views, wires listeners and observers, and then starts a chain of view-model calls:
 * new-card registration data first, then saved cards, then mandate validation, each one requested
 * by the previous one's observer. Card payments end in an authorization response whose redirect
 * and return URLs open MangoPay3DSecureWebViewActivity. Direct debit ends in
 * PaymentSuccessActivity. Invoice downloads go through DownloadManager, and a broadcast receiver
 * registered for the activity's lifetime shows a toast when that download finishes.
 */
package com.norvora.ui.activities

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.braintreepayments.cardform.view.ExpirationDateEditText
import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.ClientAppCardAuthorizationRequest
import com.norvora.base.networking.requests.ClientAppDownloadInvoiceRequest
import com.norvora.base.networking.requests.ClientAppGetSavedCardRequest
import com.norvora.base.networking.requests.ClientAppMandateRemoveRequest
import com.norvora.base.networking.requests.ClientAppMandateVaildateRequest
import com.norvora.base.networking.requests.ClientAppPayDirectDebitRequest
import com.norvora.base.networking.requests.ClientAppRemoveCardRequest
import com.norvora.base.networking.requests.NewCardAuthorizationRequest
import com.norvora.base.networking.requests.NewCardRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ClientAppCardAuthorizationResponse
import com.norvora.base.networking.responses.ClientAppDownloadInvoiceResponse
import com.norvora.base.networking.responses.ClientAppGenerateNewCardResponse
import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse
import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse.SavedCardResponse
import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse.SavedCards
import com.norvora.base.networking.responses.ClientAppMandateVaildateResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.DividerItemDecorator
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.ValidationPatterns
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.adapters.RememberCardAdapter
import com.norvora.ui.interfaces.RememberCardInterface
import com.norvora.ui.viewModels.ShiftPaymentViewModel
import com.norvora.ui.viewModels.ShiftsDetailsViewModel
import com.mangopay.android.sdk.Callback
import com.mangopay.android.sdk.MangoPay
import com.mangopay.android.sdk.model.MangoCard
import com.mangopay.android.sdk.model.MangoObject
import com.mangopay.android.sdk.model.MangoSettings
import java.io.File
import java.net.URL
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

/**
 * Also acts as the card-list callback through RememberCardInterface and as the TextWatcher on the
 * card number field, so the adapter's radio and menu events and every keystroke in that field end
 * up in the methods below.
 */
class ShiftPaymentActivity : BaseActivity(), RememberCardInterface, TextWatcher {
    private lateinit var mRvCardList: RecyclerView
    private lateinit var mAdapter: RememberCardAdapter
    private lateinit var mBtnPayCard: Button
    private lateinit var mBtnAddBankAccount: Button
    private lateinit var mBtnPayViaDirect: Button
    private lateinit var mEtCardNumber: EditText
    private lateinit var mEtCVVNumber: EditText
    private lateinit var mEtExpiryDate: ExpirationDateEditText
    private lateinit var mLayoutCard: LinearLayout
    private lateinit var mLayoutMandate: LinearLayout
    private lateinit var mLayoutCardInfo: ConstraintLayout
    private lateinit var mLayoutMandateInfo: LinearLayout
    private lateinit var mImgProfile: ImageView
    private lateinit var mImgBack: ImageView
    private lateinit var mImgCardArrow: ImageView
    private lateinit var mImgMandateArrow: ImageView
    private lateinit var mImgSelectMandate: ImageView
    private lateinit var mMandateList: View
    private lateinit var mTvMandateNumber: TextView
    private lateinit var mTvMandateSortCode: TextView
    private lateinit var mTvMandateSortCodeDetails: TextView
    private lateinit var mTvMandateRemove: TextView
    private lateinit var mTvUsername: TextView
    private lateinit var mTvInvoice: TextView
    private lateinit var mTvEmail: TextView
    /**
     * The values from here to mGrandTotal are filled by readIntentParams from the launch extras.
     * They are later passed on to the chat, bank-account and 3-D Secure screens and into every
     * payment request.
     */
    var mShiftId = 0
    var mCarerId = 0
    var mThreadId = 0
    var mShiftUserName = ""
    var mShiftUserProfile = ""
    var mGrandTotal = 0.0
    lateinit var mIsCardSaved: CheckBox
    lateinit var shiftPaymentViewModel: ShiftPaymentViewModel
    private val mShiftDetailsViewModel: ShiftsDetailsViewModel by viewModels()

    private lateinit var mAwesomeValidation: AwesomeValidation
    private lateinit var mangoPay: MangoPay
    /**
     * Holds the card-registration data from the mNewCard response. It stays uninitialized if that
     * call failed, and the pay button checks for that before building MangoSettings.
     */
    private lateinit var mGenerateNewCardResponse: ClientAppGenerateNewCardResponse.NewCardResult
    private lateinit var mMangoSettings: MangoSettings
    private lateinit var mTvGrandTotal: TextView
    private var isDirectDebitSelected = false
    /**
     * Id of the saved card picked in the list. An empty string means the placeholder "new card"
     * entry is chosen, which sends the pay button down the new-card path.
     */
    private var selectedCardId = ""
    /**
     * Mandate id from a successful mandate validation, or 0 after the mandate is removed. It is
     * sent as-is with direct-debit payment and removal requests.
     */
    private var mandateId: Long = 0
    var mInvoice = ""
    private lateinit var mNewCardContainer: ConstraintLayout
    /**
     * Id returned by DownloadManager.enqueue. The broadcast receiver compares it with the finished
     * download's id, so only this screen's download shows the toast.
     */
    private var downloadId: Long = 0
    private var downloadedFileName = ""
    /**
     * The order of these calls matters. readIntentParams must run before initUI, because initUI
     * shows the total, invoice, name and picture read from the extras. The views and adapter must
     * exist before the listeners and observers touch them. addViewModelObservers comes last
     * because it also fires the first network request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shift_payment)

        val shiftPayment = getString(R.string.event_shift_payment)
        logEventForFaceBookAnalytics(shiftPayment)
        initData()
        readIntentParams()
        initUI()
        initAdapter()
        setListener()
        addViewModelObservers()

        // Registered here and unregistered in onDestroy, so completion broadcasts are only handled
        // while this activity exists.
        registerReceiver(
            onDownloadComplete, IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE
            )
        )
    }

    /**
     * DownloadManager broadcasts completion for every download. The extra falls back to -1 when
     * missing, and downloadId starts at 0, so nothing matches before downloadFile has enqueued a
     * request.
     */
    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId == referenceId) {
                Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(onDownloadComplete)
    }

    /**
     * Asks the user whether to message the person shown in the header. When the dialog listener
     * fires, it opens the chat screen with the stored thread and carer ids; the final false is
     * passed to the launcher unchanged.
     */
    private fun navigateToMessage() {
        createTextAlertDialog(
            this, getString(R.string.message_carer_user, mTvUsername.text.toString()),
            getString(R.string.no), getString(R.string.yes), object : OnDialogEventListener {
                override fun onClicked() {
                    val intent = ChatWithCarersActivity.launchChatWithCarersActivity(
                        this@ShiftPaymentActivity,
                        mTvUsername.text.toString(),
                        mThreadId,
                        mCarerId, false
                    )
                    startActivity(intent)
                }
            }
        )
    }

    /**
     * Wires every click and text handler. It must run after initUI, because all these views are
     * lateinit and would throw if they were not yet bound.
     */
    private fun setListener() {
        mTvUsername.setOnClickListener {
            navigateToMessage()
        }
        mImgProfile.setOnClickListener {
            navigateToMessage()
        }
        mImgBack.setOnClickListener {
            val backPayment = getString(R.string.event_back_payment)
            logEventForGoogleFBAnalytics(backPayment)
            finish()
        }
        mEtCardNumber.addTextChangedListener(this)
        // Pay button logic: a selected saved card takes priority over anything typed into the
        // new-card form. Otherwise all three card fields must be non-empty, the number must be
        // longer than 14 characters, and the registration data must already be loaded before the
        // SDK is called.
        mBtnPayCard.setOnClickListener {
            val payMakePayment = getString(R.string.event_payment_make_payment)
            logEventForGoogleFBAnalytics(payMakePayment)
            val request = ClientAppCardAuthorizationRequest()
            // Saved-card path: the request carries browser details taken from this device. The
            // auth response is handled by the mCardAuthorization observer, which opens the 3-D
            // Secure page.
            if (!selectedCardId.isNullOrEmpty()) {
                request.userId = SharedPref.read("useridkey", 0)
                request.cardNeedToSave = true
                request.shiftId = mShiftId
                request.cardId = selectedCardId
                // This WebView is created only to read the device's default user-agent string for
                // the request. It is never shown.
                val webView = WebView(this)
                val display: Display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // offset of the default time zone from UTC, in seconds
                val timeZoneOffset = TimeZone.getDefault().getOffset(Date().time) / 1000
                request.browserInfo.javascriptEnabled = true
                request.browserInfo.javaEnabled = false
                request.browserInfo.userAgent = webView.settings.userAgentString
                // TimeZone.getOffset is positive east of UTC. For example, an offset of +1 hour
                // gives 3600000 ms, divided by 1000 that is 3600; in a zone at UTC−5 the value is
                // −18000.
                request.browserInfo.timeZoneOffset = timeZoneOffset
                request.browserInfo.screenWidth = size.x
                request.browserInfo.screenHeight = size.y
                request.browserInfo.colorDepth = 32
                shiftPaymentViewModel.postCardAuthorization(request)
            } else if (!(mEtCardNumber.text.isEmpty() || (mEtExpiryDate.text?.length ?: 0) == 0 ||
                        mEtCVVNumber.text.isEmpty())
            ) {
                // Any number of 14 characters or fewer is refused here. For example, a 16-digit
                // number passes on to the SDK, while a 14-digit one shows the dialog.
                if (mEtCardNumber.text!!.length <= 14) {
                    createTextNonCancelableAlertDialog(this, "Enter valid card number.", null)
                } else {
                    val card = MangoCard(
                        mEtCardNumber.text.toString(),
                        mEtExpiryDate.text.toString(),
                        mEtCVVNumber.text.toString()
                    )
                    // mGenerateNewCardResponse is only set when the mNewCard response succeeded
                    // with data. Without it there are no MangoSettings to build, so the click
                    // stops with a server-error dialog.
                    if (!::mGenerateNewCardResponse.isInitialized) {
                        createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
                        return@setOnClickListener
                    }
                    showProgress(true)
                    // A new MangoSettings and MangoPay instance are built on every click from the
                    // stored registration data, so each attempt uses whatever the last mNewCard
                    // response supplied.
                    mMangoSettings = MangoSettings(
                        mGenerateNewCardResponse.baseUrl,
                        mGenerateNewCardResponse.clientId,
                        mGenerateNewCardResponse.cardPreregistrationId,
                        mGenerateNewCardResponse.cardRegistrationUrl,
                        mGenerateNewCardResponse.preregistrationData,
                        mGenerateNewCardResponse.accessKey
                    )
                    mangoPay = MangoPay(this, mMangoSettings)
                    Log.e("RegisterCard", "true")
                    mangoPay.registerCard(card, object : Callback {
                        // The SDK calls back here with its registration result string. That
                        // string, the shift id, the grand total and the save-card checkbox state
                        // go into a new-card authorization request, which the
                        // mNewCardAuthorization observer handles.
                        override fun onRegisterCardSuccess(data: String) {
                            showProgress(false)
                            val request = NewCardAuthorizationRequest(data, mShiftId)
                            request.userId = SharedPref.read("useridkey", 0)
                            request.amount = mGrandTotal
                            request.cardNeedToSave = mIsCardSaved.isChecked
                            shiftPaymentViewModel.postNewCardAuthorization(request)
                        }

                        // Both failure callbacks hide the progress indicator and show the SDK's
                        // error text as-is. The two resource callbacks do nothing.
                        override fun onRegisterCardFailed(error: String) {
                            showProgress(false)
                            createTextNonCancelableAlertDialog(this@ShiftPaymentActivity, error, null)
                        }

                        override fun onResourceCreated(data: String, resourceType: MangoObject) {
                        }

                        override fun onResourceUpdated(data: String, resourceType: MangoObject) {
                        }

                        override fun onFailed(error: String) {
                            showProgress(false)
                            createTextNonCancelableAlertDialog(this@ShiftPaymentActivity, error, null)
                        }
                    })
                }
            } else {
                createTextNonCancelableAlertDialog(this, "Enter valid card details.", null)
            }
        }
        mBtnAddBankAccount.setOnClickListener {
            val payAddMandate = getString(R.string.event_payment_add_mandate)
            logEventForGoogleFBAnalytics(payAddMandate)
            startActivity(
                AddBankAccountActivity.launchAddBankAccountActivity(
                    this,
                    mShiftId,
                    mCarerId,
                    mThreadId
                )
            )
        }

        // Pays with the currently stored mandateId. The button is only made visible by the
        // mandate-validation observer after a mandate was found, and the outcome arrives in the
        // mPayViaDirectDebit observer.
        mBtnPayViaDirect.setOnClickListener {
            val payDirect = getString(R.string.event_payment_direct)
            logEventForGoogleFBAnalytics(payDirect)
            val request = ClientAppPayDirectDebitRequest()
            request.userId = SharedPref.read("useridkey", 0)
            request.mandateId = mandateId
            request.shiftId = mShiftId
            shiftPaymentViewModel.mandatePayViaDirectDebit(request)
        }

        mLayoutCard.setOnClickListener {
            // Toggles the card section. Opening it also shows the pay-by-card button and collapses
            // the mandate section, so at most one section is expanded after a click; closing it
            // only resets this arrow.
            mLayoutCardInfo.setVisible(mLayoutCardInfo.visibility != View.VISIBLE)
            if (mLayoutCardInfo.visibility == View.VISIBLE) {
                mBtnPayCard.setVisible(true)
                mImgMandateArrow.setImageResource(R.drawable.ic_baseline_expand_more_24)
                mImgCardArrow.setImageResource(R.drawable.ic_baseline_expand_less_24)
                mLayoutMandateInfo.setVisible(false)
            } else
                mImgCardArrow.setImageResource(R.drawable.ic_baseline_expand_more_24)
        }

        mLayoutMandate.setOnClickListener {
            mLayoutMandateInfo.setVisible(mLayoutMandateInfo.visibility != View.VISIBLE)
            if (mLayoutMandateInfo.visibility == View.VISIBLE) {
                // With the mandate section open, the card pay button stays visible only while the
                // direct-debit button is hidden. For example, once a mandate is found and the
                // direct-debit button shows, the card button is hidden here.
                mBtnPayCard.setVisible(mBtnPayViaDirect.visibility != View.VISIBLE)
                mImgCardArrow.setImageResource(R.drawable.ic_baseline_expand_more_24)
                mImgMandateArrow.setImageResource(R.drawable.ic_baseline_expand_less_24)
                mLayoutCardInfo.setVisible(false)
            } else
                mImgMandateArrow.setImageResource(R.drawable.ic_baseline_expand_more_24)
        }

        mImgSelectMandate.setOnClickListener {
        }

        // Shows a popup with the direct-debit menu. Only the remove_account item sends a removal
        // request for the current mandateId and returns true to mark the click as handled; any
        // other item returns false.
        mTvMandateRemove.setOnClickListener {
            val popup = PopupMenu(this, mTvMandateRemove)
            popup.inflate(R.menu.direct_debit_item_menu)
            popup.setOnMenuItemClickListener { item: MenuItem ->
                if (item.itemId == R.id.remove_account) {
                    val request = ClientAppMandateRemoveRequest()
                    request.userId = SharedPref.read("useridkey", 0)
                    request.mandateId = mandateId
                    shiftPaymentViewModel.manDateRemove(request)
                    return@setOnMenuItemClickListener true
                }
                return@setOnMenuItemClickListener false
            }
            popup.show()
        }
    }

    /**
     * Picks the analytics event by invoice type, then asks the shift-details view model for either
     * the client-fee invoice or the shift invoice. The reply arrives in the mDownloadShiftResponse
     * observer, which hands the URL to downloadFile.
     */
    private fun makeApiCallForDownloadInvoice(isForClientFee: Boolean) {
        val event = if (isForClientFee) {
            getString(R.string.event_norvora_client_fee_invoice_from_payment)
        } else {
            getString(R.string.event_shift_invoice_from_payment)
        }
        logEventForGoogleFBAnalytics(event)
        val downloadInvoiceRequest = ClientAppDownloadInvoiceRequest()
        downloadInvoiceRequest.userId = Utils.getUserId()
        downloadInvoiceRequest.shiftId = mShiftId
        downloadInvoiceRequest.isClientFeeInvoice = isForClientFee
        mShiftDetailsViewModel.downloadShiftInvoice(downloadInvoiceRequest)
    }

    /**
     * Creates the payment view model scoped to this activity and registers a card-number pattern
     * check on et_card_number with the CUSTOM validation style.
     */
    private fun initData() {
        shiftPaymentViewModel = ViewModelProviders.of(this).get(ShiftPaymentViewModel::class.java)
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
        //Adding validation to edittexts
        mAwesomeValidation.addValidation(
            this,
            R.id.et_card_number, ValidationPatterns.CARDNUMBER, R.string.first_name
        )
    }

    /**
     * Registers every LiveData observer. The POST at the end starts the load chain: mNewCard leads
     * to getSavedCard, mGetSavedCardDetails leads to mandateValidate, and mMandateValidate sets up
     * the direct-debit UI. Each step runs whether or not the previous one succeeded.
     */
    private fun addViewModelObservers() {

        mShiftDetailsViewModel.mDownloadShiftResponse.observe(
            this
        ) {
            // A download starts only when the status is true and the invoice URL is present and
            // non-empty. Every other case, including a null response, shows the server message or
            // a generic error.
            if (it != null && it.data.status && it.data.data != null && it.data.data?.invoiceUrl?.isEmpty() == false) {
                downloadFile(it.data.data?.invoiceUrl ?: "")
            } else {
                createTextNonCancelableAlertDialog(
                    this,
                    it?.data?.data?.message ?: getString(R.string.internal_server_error),
                    null
                )
            }
        }


        shiftPaymentViewModel.mGetSavedCardDetails.observe(
            this
        ) {
            // Builds a placeholder entry labelled as a new card, with no cardId.
            // clickOnRadioButton treats the empty cardId as "enter new card details".
            val newCardArray = SavedCards()
            newCardArray.cardNumber = getString(R.string.new_card_lbl)
            val newCard = SavedCardResponse()
            newCard.cards = ArrayList<SavedCards>()
            newCard.cards.add(newCardArray)
            if (it != null && it.data.status) {
                if (it.data.data != null) {
                    // For example, if the server returns cards A and B, the list becomes A, B,
                    // then the new-card entry. A is marked selected, and clickOnRadioButton stores
                    // A's id and hides the new-card form.
                    if (it.data.data?.cards != null && it.data.data?.cards?.size!! > 0) {
                        mNewCardContainer.setVisible(false)
                        it.data.data?.cards?.add(newCardArray)
                        it.data.data!!.cards[0].isCaredSelected = true
                        clickOnRadioButton(it.data.data!!.cards[0])
                        mAdapter.setContainerDataList(it.data.data!!.cards)
                    } else {
                        mNewCardContainer.setVisible(true)
                        mAdapter.setContainerDataList(newCard.cards)
                    }
                }
            } else {
                // On failure or a null response, the list holds only the new-card entry so the
                // user can still enter a card. When the status is true but data is null, the
                // adapter is left unchanged.
                mAdapter.setContainerDataList(newCard.cards)
                createTextNonCancelableAlertDialog(
                    this,
                    it?.data?.data?.message ?: getString(R.string.internal_server_error),
                    null
                )
            }
            // Sent from every branch, so mandate validation always follows the saved-card reply.
            val request = ClientAppMandateVaildateRequest()
            request.userId = SharedPref.read("useridkey", 0)
            shiftPaymentViewModel.mandateValidate(request)
        }

        // Only a successful reply decides between showing the existing mandate row or the
        // add-bank-account button. A failed or null reply hides all three mandate controls and
        // shows an error.
        shiftPaymentViewModel.mMandateValidate.observe(this) {
            if (it != null && it.data.status) {
                if (it.data.data != null && it.data.status) {
                    if (it.data.data!!.isDirectPayment) {
                        mMandateList.setVisible(true)
                        mBtnAddBankAccount.setVisible(false)
                        mBtnPayViaDirect.setVisible(true)
                        mImgSelectMandate.setImageDrawable(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.radio_button_selected
                            )
                        )
                        mandateId = it.data.data!!.mandateIdForUser
                        mTvMandateNumber.text = it.data.data!!.bankAccountNumber
                        // Runs the mandate header's click handler, which toggles the mandate
                        // section, collapses the card section when it opens, and hides the card
                        // pay button because the direct-debit button is now visible.
                        mLayoutMandate.performClick()
                    } else {
                        mMandateList.setVisible(false)
                        mBtnAddBankAccount.setVisible(true)
                        mBtnPayViaDirect.setVisible(false)
                    }
                }
            } else {
                mMandateList.setVisible(false)
                mBtnAddBankAccount.setVisible(false)
                mBtnPayViaDirect.setVisible(false)
                createTextNonCancelableAlertDialog(
                    this,
                    it?.data?.data?.message ?: getString(R.string.internal_server_error),
                    null
                )
            }
        }

        // On success, it resets the UI to the "no mandate" state and sets mandateId to 0. When the
        // reply has no data object, nothing is shown at all.
        shiftPaymentViewModel.mMandateRemove.observe(this) {
            if (it == null) {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
            } else if (it.data.data != null) {
                if (it.data.status) {
                    mMandateList.setVisible(false)
                    mBtnAddBankAccount.setVisible(true)
                    mBtnPayViaDirect.setVisible(false)
                    mandateId = 0
                    createTextNonCancelableAlertDialog(this, it.data.data!!.message, null)
                } else {
                    createTextNonCancelableAlertDialog(
                        this,
                        it.data.data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
                }
            }
        }

        // A successful direct-debit request opens the success screen. A failure flagged
        // is_require_goto_shiftdetails goes through showPaymentError, which closes this screen
        // with a result; any other failure only shows a dialog.
        shiftPaymentViewModel.mPayViaDirectDebit.observe(this) {
            if (it == null) {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
            } else if (it.data.data != null) {
                if (it.data.status) {
                    startActivity(
                        PaymentSuccessActivity.launchPaymentSuccessActivity(
                            this,
                            getString(R.string.direct_debit_success),
                            getString(R.string.payment_requested)
                        )
                    )
                } else {
                    if (it.data.data?.is_require_goto_shiftdetails != null && it.data.data?.is_require_goto_shiftdetails == true) {
                        showPaymentError(
                            it.data.data?.message ?: getString(R.string.internal_server_error)
                        )
                    } else
                        createTextNonCancelableAlertDialog(
                            this,
                            it.data.data?.message ?: getString(R.string.internal_server_error),
                            null
                        )
                }
            }
        }

        // Stores the card-registration data needed later by the new-card pay path. The saved-card
        // request below is sent whatever the outcome, continuing the load chain.
        shiftPaymentViewModel.mNewCard.observe(this) {
            if (it == null) {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
            } else if (it.data.status) {
                val newCard = it.data.data
                if (newCard != null) {
                    mGenerateNewCardResponse = newCard
                }
            } else
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
            val request = ClientAppGetSavedCardRequest()
            request.userId = SharedPref.read("useridkey", 0)
            shiftPaymentViewModel.getSavedCard(request)
        }

        // After a saved card is removed, the success dialog closes this activity when it is
        // acknowledged, instead of refreshing the list in place.
        shiftPaymentViewModel.mRemoveCard.observe(this) {
            if (it == null) {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
                return@observe
            }

            if (it.data.status) {
                if (it.data.data != null) {
                    createTextNonCancelableAlertDialog(
                        this,
                        it.data.data?.message ?: getString(R.string.remove_card_success),
                        object : OnDialogEventListener {
                            override fun onClicked() {
                                finish()
                            }
                        }
                    )
                }
            } else
                createTextNonCancelableAlertDialog(
                    this,
                    it.data.data?.message ?: getString(R.string.internal_server_error),
                    null
                )
        }

        // Saved-card authorization: on success, the 3-D Secure page is opened with the redirect
        // and return URLs plus the shift, carer and thread ids. Flagged failures close the screen
        // through showPaymentError.
        shiftPaymentViewModel.mCardAuthorization.observe(this) {
            if (it == null) {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
                return@observe
            }

            if (it.data.status) {
                val newCard = it.data.data
                if (newCard != null) {
                    val mangoPay3DSecureWebViewActivity =
                        MangoPay3DSecureWebViewActivity.launchMangoPay3DSecureWebViewActivity(
                            this,
                            newCard.cards.secureModeRedirectURL,
                            newCard.cards.secureModeReturnURL, mShiftId = mShiftId, carerId = mCarerId,
                            threadId = mThreadId
                        )
                    startActivity(mangoPay3DSecureWebViewActivity)
                }
            } else {
                if (it.data.data?.is_require_goto_shiftdetails != null && it.data.data?.is_require_goto_shiftdetails == true) {
                    showPaymentError(
                        it.data.data?.message ?: getString(R.string.internal_server_error)
                    )
                } else
                    createTextNonCancelableAlertDialog(
                        this,
                        it.data.data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
            }
        }

        // New-card authorization opens the same 3-D Secure screen as the saved-card path. It also
        // passes newCard = 1, the total, the name, the profile picture and the invoice, which that
        // screen receives only on this path.
        shiftPaymentViewModel.mNewCardAuthorization.observe(this) {
            if (it == null) {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
                return@observe
            }

            if (it.data.status) {
                val newCard = it.data.data
                if (newCard != null) {
                    val mangoPay3DSecureWebViewActivity =
                        MangoPay3DSecureWebViewActivity.launchMangoPay3DSecureWebViewActivity(
                            this,
                            newCard.cards.secureModeRedirectURL,
                            newCard.cards.secureModeReturnURL, mShiftId = mShiftId, grandTotal = mGrandTotal,
                            newCard = 1, usrName = mTvUsername.text.toString(),
                            usrProfile = mShiftUserProfile, carerId = mCarerId, threadId = mThreadId, invoice = mInvoice
                        )
                    startActivity(mangoPay3DSecureWebViewActivity)
                }
            } else
                createTextNonCancelableAlertDialog(
                    this,
                    it.data.data?.message ?: getString(R.string.internal_server_error),
                    null
                )
        }

        // Mirrors the view model's loading flag onto the activity's progress indicator.
        shiftPaymentViewModel.showProgressbar.observe(this) {
            showProgress(it)
        }

        val request = NewCardRequest()
        request.userId = SharedPref.read("useridkey", 0)
        shiftPaymentViewModel.postNewCard(request)
    }

    /**
     * Shows a dialog that, once dismissed, returns result code 200 with a "finish" extra set to
     * true and closes this activity. If Utils returns no dialog, nothing is shown and the activity
     * stays open.
     */
    private fun showPaymentError(message: String) {
        val alertDialog = Utils.getAlertDialog(this, message,
            { dialog, which ->
                dialog.dismiss()
                val intent1 = Intent()
                intent1.putExtra("finish", true)
                // The caller receives this result code and extra when it handles the activity
                // result.
                setResult(200, intent1)
                finish()
            })

        if (alertDialog != null)
            alertDialog.show()
    }

    /**
     * Queues the invoice at the given URL as a PDF in the app's external Downloads folder, using
     * the last path segment as both title and file name. For example, a URL path of
     * /files/inv_12.pdf gives inv_12.pdf.
     */
    fun downloadFile(uRl: String) {
        // Parsed with java.net.URL only to get the path for the file name. A malformed string
        // throws MalformedURLException here, before anything is queued.
        val url = URL(uRl)
        val direct = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val myUri = Uri.parse(uRl)

        val request = DownloadManager.Request(myUri)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)           // to notify when download is complete
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setMimeType("application/pdf")
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
            .setTitle(File(url.path).name)
            .setDescription("Downloading...")
            .setDestinationInExternalFilesDir(
                this,
                Environment.DIRECTORY_DOWNLOADS,
                File(url.path).name
            )
        downloadedFileName = File(url.path).name
        // Keeping the returned id lets onDownloadComplete recognise this download when its
        // completion broadcast arrives.
        downloadId = direct.enqueue(request)
    }

    /**
     * Adds divider decorations and attaches an empty adapter. The card list is filled later by the
     * saved-card observer.
     */
    private fun initAdapter() {
        val itemDecorator = DividerItemDecorator(ContextCompat.getDrawable(this, R.drawable.item_decoration))
        mRvCardList.addItemDecoration(itemDecorator)

        // The second argument is a no-op lambda taking four parameters.
        mAdapter = RememberCardAdapter(this@ShiftPaymentActivity, { _, _, _, _ -> })
        mRvCardList.adapter = mAdapter
    }

    /**
     * Binds all views and fills the header from the extras read earlier. The new-card form starts
     * hidden, and the saved-card reply or the radio selection decides whether to show it.
     */
    private fun initUI() {
        mNewCardContainer = findViewById(R.id.nw_card_container)
        mTvGrandTotal = findViewById(R.id.tv_total_payment_val)
        mTvUsername = findViewById(R.id.tv_payment_to_user)
        mRvCardList = findViewById(R.id.card_list)
        mEtCardNumber = findViewById(R.id.et_card_number)
        mEtCVVNumber = findViewById(R.id.et_cvv_no)
        mEtExpiryDate = findViewById(R.id.et_expire_date)
        mBtnPayCard = findViewById(R.id.btn_pay_by_card)
        mBtnAddBankAccount = findViewById(R.id.btn_add_bank_account)
        mBtnPayViaDirect = findViewById(R.id.btn_pay_direct_debit)
        mIsCardSaved = findViewById(R.id.check_save_later)
        mImgBack = findViewById(R.id.imgback)
        mImgProfile = findViewById(R.id.img_user)
        mImgCardArrow = findViewById(R.id.img_card_arrow)
        mImgMandateArrow = findViewById(R.id.img_mandate_arrow)
        mLayoutCard = findViewById(R.id.layout_card)
        mLayoutMandate = findViewById(R.id.layout_mandate)
        mLayoutCardInfo = findViewById(R.id.card_info)
        mLayoutMandateInfo = findViewById(R.id.layout_mandate_info)
        mMandateList = findViewById(R.id.mandate_listView)
        mImgSelectMandate = findViewById(R.id.choice_select_card)
        mTvMandateNumber = findViewById(R.id.tv_card_no)
        mTvMandateSortCode = findViewById(R.id.tv_expiry_label)
        mTvMandateSortCodeDetails = findViewById(R.id.tv_expiry_date)
        mTvMandateRemove = findViewById(R.id.tv_menu)
        mTvEmail = findViewById(R.id.tv_email)
        mTvInvoice = findViewById(R.id.tv_invoice)

        // The sort-code label and value in the mandate row are hidden and never filled in this
        // screen.
        mTvMandateSortCode.setVisible(false)
        mTvMandateSortCodeDetails.setVisible(false)

        mRvCardList.isNestedScrollingEnabled = false
        val df = DecimalFormat("0.00")
        // The total is formatted to exactly two decimals with a pound sign. For example, 12.5
        // becomes "12.50" and 0.0 becomes "0.00".
        mTvGrandTotal.text = getString(R.string.grand_total_amount, "£", df.format(mGrandTotal))
        mNewCardContainer.setVisible(false)
        mTvEmail.text = SharedPref.read("userEmailID", "")
        mTvInvoice.text = mInvoice
        mTvUsername.text = mShiftUserName
        val requestOptions = RequestOptions.circleCropTransform()
        mImgProfile.loadImage(
            mShiftUserProfile, R.drawable.placeholder,
            R.drawable.placeholder, requestOptions
        )
    }

    /**
     * Reads the extras written by launchShiftPaymentActivity. The keys are case-sensitive and must
     * match exactly; a missing extra falls back to 0, 0.0 or an empty string.
     */
    private fun readIntentParams() {
        if (intent != null) {
            mShiftId = intent.getIntExtra("shiftId", 0)
            mGrandTotal = intent.getDoubleExtra("grandTotal", 0.0)
            mInvoice = intent.getStringExtra("Invoice") ?: ""
            mShiftUserName = intent.getStringExtra("shiftusername") ?: ""
            mShiftUserProfile = intent.getStringExtra("shiftuserprofile") ?: ""
            mCarerId = intent.getIntExtra("carerId", 0)
            mThreadId = intent.getIntExtra("ThreadId", 0)
        }
    }

    /**
     * Asks for confirmation before removing a saved card. The removal result is handled by the
     * mRemoveCard observer, which closes the screen on success.
     */
    override fun clickedOnMenuRemove(data: SavedCards) {
        createTextAlertDialog(this, getString(R.string.are_you_sure), object : OnDialogEventListener {
            override fun onClicked() {
                val request = ClientAppRemoveCardRequest(SharedPref.read("useridkey", 0), data.cardId)
                shiftPaymentViewModel.postRemoveCard(request)
            }
        })
    }

    /**
     * Called by the adapter and by the saved-card observer. Only an entry marked selected changes
     * the chosen card; an unselected entry leaves selectedCardId and the form visibility as they
     * were.
     */
    override fun clickOnRadioButton(data: SavedCards) {
        data.let {
            if (it.isCaredSelected) {
                // The placeholder new-card entry has no cardId. Choosing it clears selectedCardId,
                // so the pay button uses the typed card details instead.
                if (data.cardId.isNullOrEmpty()) {
                    selectedCardId = ""
                    mNewCardContainer.setVisible(true)
                } else {
                    selectedCardId = it.cardId
                    mNewCardContainer.setVisible(false)
                }
            }
        }
        isDirectDebitSelected = false
    }

    /**
     * Rejects AMEX card numbers once they reach 15 digits and clears the card number error otherwise
     */
    override fun afterTextChanged(s: Editable?) {
        // Numbers starting with 34 or 37 are treated as AMEX.
        if (s != null && (s.startsWith("37") || s.startsWith("34"))) { // check if AMEX card.
            if (s.length == 15) {
                mEtCardNumber.error = getString(R.string.amex_card_error)
                // Cuts the 15th digit, so the field can never hold a full AMEX number. setText
                // calls this method again with 14 characters; that pass skips the AMEX block and
                // the length check below, so the error just set stays visible.
                mEtCardNumber.setText(s.subSequence(0, s.length - 1).toString())
                mEtCardNumber.setSelection(mEtCardNumber.text!!.length)
                return
            }
        }
        // The error is cleared at every length except 14. For example, deleting one more digit to
        // reach 13 removes the AMEX message.
        if (s!!.length != 14)
            mEtCardNumber.error = null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        /**
         * To Launch the Acitivity with required data
         */
        fun launchShiftPaymentActivity(
            context: Context,
            shiftId: Int, grandTotal: Double, invoice: String, username: String, userProfile: String,
            carerId: Int, threadId: Int
        ): Intent {
            // The extra keys written here must match the ones read in readIntentParams, including
            // the capitalised "Invoice" and "ThreadId".
            val intent = Intent(context, ShiftPaymentActivity::class.java)
            intent.putExtra("shiftId", shiftId)
            intent.putExtra("grandTotal", grandTotal)
            intent.putExtra("Invoice", invoice)
            intent.putExtra("shiftusername", username)
            intent.putExtra("shiftuserprofile", userProfile)
            intent.putExtra("carerId", carerId)
            intent.putExtra("ThreadId", threadId)
            return intent
        }
    }

}
