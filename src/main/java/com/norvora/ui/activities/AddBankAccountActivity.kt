/*
 * Collects the account owner name, bank type, sort code and account number, and submits them as a
 * bank-details request for the signed-in user and a shift. onCreate reads the shift, carer and
 * thread ids from the intent, binds the views, builds the ViewModel and listeners, then observes
 * LiveData. Bank types are fetched from the server into a map that feeds the spinner. When the
 * details are accepted, the returned confirmation and return URLs open a web view for the next
 * step. On a refusal, a message dialog sends the user to the dashboard and clears the task.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.CarerAppCountryListRequest
import com.norvora.base.networking.requests.ClientAddBAnkDetailsRequest
import com.norvora.base.utils.getBalloon
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.spannableText
import com.norvora.base.utils.SharedPref
import com.norvora.ui.adapters.NationalityDropDownAdapter
import com.norvora.ui.viewHolders.AddBankAccountViewModel
import com.skydoves.balloon.showAlignTop

class AddBankAccountActivity : BaseActivity() {

    /**
     * Shift, carer and thread ids default to 0 when the launching intent lacks them; shiftId goes
     * into the bank-details request, and the carer and thread ids are only passed on to the web
     * view activity.
     */
    private var shiftId = 0
    private var mCarerId = 0
    private var mThreadId = 0
    private lateinit var mIMGBack: ImageView
    private lateinit var mTvCancel: TextView
    private lateinit var mEtOwnerName: EditText
    private lateinit var mSpBankType: Spinner
    private lateinit var mETSortCode: EditText
    private lateinit var mEtAccountNumber: EditText
    private lateinit var mBtnNext: Button
    /**
     * Maps each bank type's value, which is sent to the server, to its display title; filled only
     * when the bank-type response succeeds.
     */
    private val bankTypeMap = HashMap<String, String>()
    /**
     * Holds a preset bank type to select in the spinner; while it is empty, "GB" is selected
     * instead.
     */
    private var mBankType = ""
    private lateinit var addBankAccountViewModel: AddBankAccountViewModel
    private lateinit var mAwesomeValidation: AwesomeValidation
    private lateinit var mIMGBankTypeInfo: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvBankTypeLbl: TextView
    private lateinit var mTvOwnerLbl: TextView
    private lateinit var mTVAccountLbl: TextView
    private lateinit var mTvSortCodeLbl: TextView
    /**
     * The call order matters: views must be bound in initUI before initData touches them, and
     * initData creates the ViewModel that addDefaultEventObserver observes, so swapping any two
     * calls would throw on an uninitialised lateinit property.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actiivty_add_bank_account)
        logEventForFaceBookAnalytics(getString(R.string.event_addbank_account))
        readIntentParams()
        initUI()
        initData()
        addDefaultEventObserver()
    }

    companion object {
        /**
         * The extra keys written here must match the keys read in readIntentParams, including the
         * capitalised "ThreadId".
         */
        fun launchAddBankAccountActivity(
            context: Context, mShiftId: Int,
            carerId: Int,
            threadId: Int,
        ): Intent {
            val intent = Intent(context, AddBankAccountActivity::class.java)
            intent.putExtra("shiftId", mShiftId)
            intent.putExtra("carerId", carerId)
            intent.putExtra("ThreadId", threadId)
            return intent
        }
    }


    private fun readIntentParams() {
        if (intent != null) {
            shiftId = intent.getIntExtra("shiftId", 0)
            mCarerId = intent.getIntExtra("carerId", 0)
            mThreadId = intent.getIntExtra("ThreadId", 0)
        }
    }


    private fun initData() {
        addBankAccountViewModel = ViewModelProviders.of(this).get(AddBankAccountViewModel::class.java)
        mAwesomeValidation = AwesomeValidation(ValidationStyle.COLORATION)
        mIMGBack.setVisible(true)
        mIMGBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_direct_debit_back))
            onBackPressed()
        }
        // The tooltip is built from the application context, and both a tap on it and a touch
        // outside dismiss it, but only while it is showing.
        val info = getBalloon(
            NorvoraApp.INSTANCE,
            getString(R.string.bank_type_info),
            R.color.colorOnSurface)
        mIMGBankTypeInfo.setOnClickListener {
            mIMGBankTypeInfo.showAlignTop(info)
        }
        info.setOnBalloonOutsideTouchListener { _, _ ->
            if (info.isShowing) {
                info.dismiss()
            }
        }
        info.setOnBalloonClickListener {
            if (info.isShowing) {
                info.dismiss()
            }
        }
        //next button click listener
        mBtnNext.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_direct_debit_next))
            // Validation has two stages: first a plain blank check on the three text fields, then
            // the validator together with a spinner selection. A request is sent only when both
            // pass, and nothing is shown if the second stage fails.
            if (!mEtOwnerName.text.isNullOrBlank() &&
                !mEtAccountNumber.text.isNullOrBlank() &&
                !mETSortCode.text.isNullOrBlank()
            ) {

                if (mAwesomeValidation.validate() && mSpBankType.selectedItem != null) {
                    // The user id comes from shared preferences, falling back to 0, and the bank
                    // type sent is the spinner's selected item as a string.
                    addBankAccountViewModel.addBankDetails(
                        ClientAddBAnkDetailsRequest(
                            SharedPref.read("useridkey", 0),
                            shiftId,
                            mSpBankType.selectedItem.toString(),
                            mEtAccountNumber.text.toString(),
                            mETSortCode.text.toString(),
                            mEtOwnerName.text.toString()
                        )
                    )
                }

            } else {
                // Each field is checked on its own, so every blank field gets its error at once
                // rather than only the first one.
                if (mEtOwnerName.text.isNullOrBlank()) {
                    mEtOwnerName.error = getString(R.string.owner_name_requried)
                }

                if (mEtAccountNumber.text.isNullOrBlank()) {
                    mEtAccountNumber.error = getString(R.string.account_number_requried)
                }

                if (mETSortCode.text.isNullOrBlank()) {
                    mETSortCode.error = getString(R.string.sort_code_requried)
                }
            }
        }
        val bankTypeLBl = getString(R.string.type_bank)
        val accountNumberLbl = getString(R.string.account_number)
        val ownerNameLbl = getString(R.string.owner_name)
        val sortCodeLbl = getString(R.string.sort_code)
        // Each label is styled over its last character only, for example a 10-character label gets
        // a span from index 9 to 10.
        mTVAccountLbl.text = accountNumberLbl.spannableText(accountNumberLbl.length - 1, accountNumberLbl.length)
        mTvOwnerLbl.text = ownerNameLbl.spannableText(ownerNameLbl.length - 1, ownerNameLbl.length)
        mTvSortCodeLbl.text = sortCodeLbl.spannableText(sortCodeLbl.length - 1, sortCodeLbl.length)
        mTvBankTypeLbl.text = bankTypeLBl.spannableText(bankTypeLBl.length - 1, bankTypeLBl.length)
        mTvTitle.text = getString(R.string.direct_debit_account)
    }

    private fun addDefaultEventObserver() {
        // The non-null assertion throws if the LiveData ever carries a null value.
        addBankAccountViewModel.showProgressbar.observe(this) { aBoolean: Boolean? ->
            showProgress(
                aBoolean!!
            )
        }

        // A null result or a false status shows a non-cancelable dialog; on a false status the
        // server message is used, falling back to the generic server error.
        addBankAccountViewModel.mBankTypeResponse.observe(this) { result ->
            when {
                result == null -> {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.internal_server_error),
                        null
                    )
                }

                result.data.status -> {
                    result.data.data?.let { personalDetailsResponse ->
                        personalDetailsResponse.values?.let { bankType ->
                            if (bankType.isNotEmpty()) {
                                val listTypeResponse = bankType
                                // Null entries are skipped; if two entries share a value, the
                                // later title overwrites the earlier one in the map.
                                for (value in listTypeResponse.filterNotNull()) {
                                    bankTypeMap[value.value] = value.title
                                }
                                val dataAdapter = NationalityDropDownAdapter(this, bankTypeMap)
                                mSpBankType.adapter = dataAdapter
                                // without a preset bank type, preselect "GB"
                                if (mBankType.isNullOrEmpty()) {
                                    // The spinner position is the key's index in the map's key
                                    // iteration order, so the adapter built from this map is
                                    // expected to list entries in that same order.
                                    mSpBankType.setSelection(
                                        bankTypeMap.keys.indexOf(
                                            "GB"
                                        )
                                    )
                                } else mSpBankType.setSelection(bankTypeMap.keys.indexOf(mBankType))
                            }
                        }
                    }
                }

                else -> createTextNonCancelableAlertDialog(
                    this,
                    result.data.data?.message ?: getString(R.string.internal_server_error),
                    null
                )
            }
        }

        // The bank-type list is requested with type 4 for the stored user id; the observer above
        // is registered first, and its result fills the spinner.
        val requestBankList = CarerAppCountryListRequest()
        requestBankList.type = 4
        requestBankList.userId = SharedPref.read("useridkey", 0)
        addBankAccountViewModel.getBankType(requestBankList)

        addBankAccountViewModel.mBankResponse.observe(this) { result ->
            when {
                result == null -> {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.internal_server_error),
                        null
                    )
                }

                result.data.status -> {
                    // The URLs fall back to empty strings when the response lacks them, and the
                    // other amount and text arguments are fixed zeros and empty strings. This
                    // activity stays on the back stack beneath the web view.
                    startActivity(
                        MangoPay3DSecureWebViewActivity.launchMangoPay3DSecureWebViewActivity(
                            this,
                            result.data.data?.confirmationUrl ?: "",
                            "",
                            result.data.data?.returnUrl ?: "",
                            shiftId, 0.0, "",
                            0, "", "", mCarerId,
                            mThreadId
                        )
                    )
                }

                else -> {
                    // The dialog appears only when the response has both data and a message;
                    // otherwise the failure is silent.
                    result.data.data?.let { response ->
                        response.message?.let { message ->
                            createTextNonCancelableAlertDialog(this, message,
                                object : OnDialogEventListener {
                                    // Confirming the dialog opens the dashboard with the fourth
                                    // flag set, and finishAffinity then closes this activity and
                                    // every activity beneath it in the task.
                                    override fun onClicked() {
                                        startActivity(
                                            DashboardActivity.launchDashboardActivity(
                                                this@AddBankAccountActivity,
                                                false,
                                                false,
                                                false,
                                                true
                                            )
                                        )
                                        finishAffinity()
                                    }
                                })
                        }
                    }
                }
            }
        }
    }

    private fun initUI() {
        mSpBankType = findViewById(R.id.sp_bank_type)
        mIMGBack = findViewById(R.id.img_back)
        mTvCancel = findViewById(R.id.tv_cancel)
        mEtOwnerName = findViewById(R.id.et_owner_name)
        mETSortCode = findViewById(R.id.et_sort_code)
        mEtAccountNumber = findViewById(R.id.et_account_number)
        mBtnNext = findViewById(R.id.btnNext)
        mIMGBankTypeInfo = findViewById(R.id.btn_type_info)
        mTvTitle = findViewById(R.id.tv_toolbar_title)
        mTvBankTypeLbl = findViewById(R.id.tv_bank_type_lbl)
        mTvOwnerLbl = findViewById(R.id.tv_owner_label)
        mTVAccountLbl = findViewById(R.id.tv_account_number_label)
        mTvSortCodeLbl = findViewById(R.id.tv_sort_code_label)
        // The cancel action in the shared toolbar is hidden here, which leaves the back image as
        // the only way out.
        mTvCancel.setVisible(false)
    }

}
