/*
 * Lets the user pick a shift status, a carer and an invoice number, then hands them back as a JSON
 * filter to the screen that opened it. The earlier filter arrives as JSON in the "shiftFilterData"
 * extra. onCreate reads it, binds the views and the fixed status list, requests the carer list
 * through ShiftsCarersViewModel, then wires listeners and observers. A successful carer response
 * fills the carer spinner and restores the saved filter. Each edit posts a fresh AdditionalFilter
 * into a LiveData whose observer toggles the Search and Reset buttons, and Search rewrites that
 * value and returns it with result code 28.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.networking.requests.AdditionalFilter
import com.norvora.base.networking.requests.ChatUserListRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ClientAppCarerListResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.adapters.CarerListDropDownAdapter
import com.norvora.ui.viewModels.ShiftsCarersViewModel
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

class ShiftFilterActivity : BaseActivity() {
    /**
     * Earlier filter as AdditionalFilter JSON; an empty string means no filter was passed in.
     */
    private var clientAppShiftAdditionalFilter = ""
    private lateinit var mSpClient: Spinner
    private lateinit var mSpStatus: Spinner
    private lateinit var mEtInvoiceSearch: EditText
    private lateinit var mBtnSearch: MaterialButton
    private lateinit var mBtnReset: MaterialButton
    /**
     * List order fixes the spinner positions, and entry 0 is the "Select Status" default that the
     * button check treats as unset.
     */
    val shiftInvoiceTypeList: MutableList<ShiftInvoiceType> = ArrayList()
    /**
     * Snapshot of the form that drives button enabling and is serialized by Search.
     */
    private val additionalFilterRequest = MutableLiveData<AdditionalFilter>()

    /**
     * Empty until a successful carer response; after it, holds the placeholder at index 0 followed
     * by the server's carers.
     */
    var carerUserList = listOf<ClientAppCarerListResponse.ClientUserList>()
    private lateinit var shiftsCarersViewModel: ShiftsCarersViewModel

    private lateinit var mImgBack: ImageView
    private lateinit var mTvClear: TextView

    companion object {
        /**
         * Only builds the Intent; the caller starts it and reads the result. data should be
         * AdditionalFilter JSON, because setDefaultData parses it with Gson, or empty for no
         * earlier filter.
         */
        fun launchShiftFilterActivity(context: Context, data: String): Intent {
            val shiftFilterIntent = Intent(context, ShiftFilterActivity::class.java)
            shiftFilterIntent.putExtra("shiftFilterData", data)
            return shiftFilterIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // set the view now
        setContentView(R.layout.activity_shift_filter)

        //Read params
        readIntentParams()
        initUI()
        setListener()
        // The carer request sent from initUI is answered through the observer registered here.
        viewmodelObserver()
    }

    private fun readIntentParams() {
        val incomingIntent = intent
        if (incomingIntent != null) {
            // A missing extra becomes an empty string, which setDefaultData skips.
            clientAppShiftAdditionalFilter = incomingIntent.getStringExtra("shiftFilterData") ?: ""
        }
    }

    private fun viewmodelObserver() {

        shiftsCarersViewModel.showProgressbar.observe(this, Observer {
            showProgress(it!!)
        })

        shiftsCarersViewModel.mClientForShiftResponse.observe(
            this,
            Observer<ApiStatusReponse<ClientAppCarerListResponse>> { apiResponse ->
                if (apiResponse != null) {
                    // A true status with a null payload changes nothing. A false status shows the
                    // server message, or the generic error, in a dialog the user cannot cancel.
                    if ((apiResponse.data as ClientAppCarerListResponse).status) {
                        (apiResponse.data as ClientAppCarerListResponse).data?.let {
                            if (it.clientUserList != null && it.clientUserList.size > 0) {
                                // Placeholder with id "0" at position 0, so server carers start at
                                // position 1 and id "0" means no carer chosen; Search turns it
                                // into carerId 0.
                                val indefaultuser = ClientAppCarerListResponse.ClientUserList(
                                    "0",
                                    getString(R.string.select_carer)
                                )
                                it.clientUserList.add(0, indefaultuser)
                                carerUserList = it.clientUserList

                                val cadapter = CarerListDropDownAdapter(
                                    this@ShiftFilterActivity,
                                    it.clientUserList.toTypedArray()
                                )
                                mSpClient.adapter = cadapter
                            }
                            // Runs even when the carer list is empty, so status and invoice are
                            // still restored; the carer match then finds nothing.
                            setDefaultData()
                        }
                    } else {
                        createTextNonCancelableAlertDialog(this, (apiResponse.data as ClientAppCarerListResponse).data?.message
                            ?: getString(R.string.internal_server_error), null
                        )
                    }
                } else {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.internal_server_error),
                        null
                    )
                }
            })

        additionalFilterRequest.observe(this, Observer {
            // Both buttons stay disabled only while every field is at its default, e.g. status 0,
            // carer 0 and empty invoice; typing one character enables both.
            if (it.status == 0 && it.carerId == 0 && it.invoiceNumber.isNullOrEmpty()) {
                mBtnReset.isEnabled = false
                mBtnSearch.isEnabled = false
            } else {
                mBtnReset.isEnabled = true
                mBtnSearch.isEnabled = true
            }
        })
    }

    private fun initUI() {
        // The status adapter built from this list reads it at creation, so entries must be added
        // before setInvoiceStatusdata runs.
        shiftInvoiceTypeList.add(ShiftInvoiceType(0, 0, "Select Status"))
        shiftInvoiceTypeList.add(ShiftInvoiceType(1, 1, "Approval pending"))
        shiftInvoiceTypeList.add(ShiftInvoiceType(2, 3, "Approved"))
        shiftInvoiceTypeList.add(ShiftInvoiceType(3, 4, "Rejected"))
        shiftInvoiceTypeList.add(ShiftInvoiceType(4, 5, "Cancelled"))
        shiftInvoiceTypeList.add(ShiftInvoiceType(5, 7, "Payment In-Process"))

        shiftsCarersViewModel = ViewModelProviders.of(this).get(ShiftsCarersViewModel::class.java)
        mEtInvoiceSearch = findViewById(R.id.etSearch)
        mSpClient = findViewById(R.id.sp_shift_client)
        mSpStatus = findViewById(R.id.sp_shift_status)
        mBtnSearch = findViewById(R.id.btnSubmit)
        mBtnReset = findViewById(R.id.btnCancel)

        mImgBack = findViewById(R.id.img_back)
        mTvClear = findViewById<TextView>(R.id.tv_clear)

        setInvoiceStatusdata()
        // Sent last, after every view is bound, because the response writes to both spinners and
        // the text field.
        getCarerList()
    }

    private fun setDefaultData() {
        if (!clientAppShiftAdditionalFilter.isNullOrEmpty()) {
            mBtnReset.isEnabled = true
            mBtnSearch.isEnabled = true
            val additionalFilter = Gson().fromJson<AdditionalFilter>(
                clientAppShiftAdditionalFilter,
                AdditionalFilter::class.java
            )
            var index = 0
            for (item in shiftInvoiceTypeList) {

                // Matches on the stored value, not the position, because Search saves the value;
                // this maps a returned filter back to its row.
                if (item.value == additionalFilter.status) {
                    mSpStatus.setSelection(index)
                }
                index++
            }

            index = 0
            for (item in carerUserList) {

                // Carer ids are strings, so the saved Int is converted, e.g. 12 becomes "12"; a
                // saved 0 selects the placeholder.
                if (item.id == additionalFilter.carerId.toString()) {
                    mSpClient.setSelection(index)
                }
                index++
            }
            mEtInvoiceSearch.setText(additionalFilter.invoiceNumber)

            // Records positions, not values; Search overwrites all three fields, so this snapshot
            // only feeds the enable check.
            additionalFilterRequest.value = AdditionalFilter(
                mSpStatus.selectedItemPosition,
                mSpClient.selectedItemPosition,
                mEtInvoiceSearch.text.toString()
            )
        }
    }

    private fun setInvoiceStatusdata() {
        val adapter = ArrayAdapter(
            this,
            R.layout.item_agreement_client_spinner,
            shiftInvoiceTypeList.toTypedArray()
        )
        mSpStatus.adapter = adapter
    }

    private fun getCarerList() {
        val chatUserListRequest = ChatUserListRequest()
        // Current user's id from SharedPref, with 0 if none is stored.
        chatUserListRequest.userId = SharedPref.read("useridkey", 0)
        shiftsCarersViewModel.getClientListForNewShift(chatUserListRequest)
    }

    private fun setListener() {
        mSpStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Position goes in here too; Search later swaps it for the selected entry's value.
                additionalFilterRequest.value = AdditionalFilter(
                    position,
                    mSpClient.selectedItemPosition,
                    mEtInvoiceSearch.text.toString()
                )
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        mSpClient.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Carer position, which Search later replaces with the carer's id.
                additionalFilterRequest.value = AdditionalFilter(
                    mSpStatus.selectedItemPosition,
                    position,
                    mEtInvoiceSearch.text.toString()
                )
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        mEtInvoiceSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // With no selected carer item the carer id is stored as 0. This
                // branch stores the carer's id rather than its position.
                additionalFilterRequest.value = AdditionalFilter(
                    mSpStatus.selectedItemPosition,
                    (mSpClient.selectedItem as? ClientAppCarerListResponse.ClientUserList)?.id?.toInt() ?: 0,
                    mEtInvoiceSearch.text.toString()
                )
            }

        })

        mImgBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_filter_carer_back))
            // Finishing without setResult returns a cancelled result, so no filter goes back.
            finish()
        }

        mTvClear.setOnClickListener {
            // Closes the screen like back, but logs no event.
            finish()
        }

        mBtnReset.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_reset_shift_filter))
            mSpClient.setSelection(0)
            mSpStatus.setSelection(0)
            // Clearing the text fires the watcher, which posts a filter built from the current
            // selections. The explicit disabling below keeps both buttons off after the reset.
            mEtInvoiceSearch.setText(null)
            mBtnReset.isEnabled = false
            mBtnSearch.isEnabled = false
        }

        mBtnSearch.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_filter_carer_apply))
            val selectedStatus = (mSpStatus.selectedItem as ShiftInvoiceType).value
            // These writes change the current value in place without posting, so the enable
            // observer does not rerun. If nothing has been posted yet, the safe calls skip them.
            additionalFilterRequest.value?.status = selectedStatus
            additionalFilterRequest.value?.invoiceNumber = mEtInvoiceSearch.text.toString().trim()

            // as? lets a missing or unexpected selection fall back to "0".
            val selectedCarerId = (mSpClient.selectedItem as? ClientAppCarerListResponse.ClientUserList)?.id ?: "0"

            if (selectedCarerId != "0")
                // Turns the string id into the Int stored in the filter, e.g. "12" gives carerId
                // 12.
                additionalFilterRequest.value?.carerId = selectedCarerId.toInt()
            else
                additionalFilterRequest.value?.carerId = 0

            val gson = Gson()
            val resultIntent = intent
            // result code 28 hands the filter back to the caller
            setResult(28, resultIntent.putExtra("shiftFilterData",gson.toJson(additionalFilterRequest.value)))

            finish()
        }
    }
}
