/*
 * Shows the signed-in user's stored personal details for confirmation before a shift payment, lets
 * them fill in a missing birth date, nationality and country of residence, and submits these to
 * create a payment account. onCreate gets the view model, reads the launch extras, registers the
 * LiveData observers, binds the views and wires the listeners, in that order. onResume then asks
 * for the countries list and reloads the profile fields from SharedPref. The countries response
 * fills two spinners from title maps, and the spinner listeners map the picked titles back to
 * keys. Confirm checks those keys and the birth date, and a successful create-account response
 * saves the choices and opens ShiftPaymentActivity for a result.
 */
package com.norvora.ui.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.norvora.R
import com.norvora.base.networking.requests.CreateAccountMangoPayRequest
import com.norvora.base.networking.responses.CountriesListResponse
import com.norvora.base.networking.responses.CreateUserMangoPayResponse
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.sortByValue
import com.norvora.base.utils.toUnix
import com.norvora.base.utils.SharedPref
import com.norvora.ui.adapters.NationalityDropDownAdapter
import com.norvora.ui.viewModels.ConfirmDetailsViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Most state lives in fields. initUIData reloads them from SharedPref, the spinners and date
 * picker change them, and Confirm reads them to build the request.
 */
class ConfirmPersonalDetailsActivity : BaseActivity() {

    //region Private properties
    private var mShiftId: Int = 0
    /**
     * Kept only so it can be passed on to ShiftPaymentActivity unchanged.
     */
    private var mGrandTotal: Double = 0.0
    private var mangoPayId: Long = 0
    private lateinit var mImgBack: ImageView
    private lateinit var mTvFullName: TextView
    private lateinit var mTvBirthDateLabel: TextView
    private lateinit var mTvCountry: TextView

    //edit section
    private lateinit var mTvBirthLabel: TextView

    /**
     * The tappable date text that opens the picker. Whether it is visible decides whether Confirm
     * demands a birth date.
     */
    private lateinit var mTvBirthSelection: TextView
    /**
     * Filled only once the countries response arrives, and shown only while no nationality key is
     * stored.
     */
    private lateinit var mSpNationality: Spinner
    private lateinit var mSpResidency: Spinner

    //static text
    private lateinit var mTvBirthDate: TextView
    private lateinit var mTvEmail: TextView
    private lateinit var mTvAddress: TextView
    private lateinit var mDateFormat: SimpleDateFormat
    private lateinit var mBtnEditDetails: Button
    private var mFirstName: String = ""
    private var mDisplayName: String = ""
    private var mLastName = ""
    private var mAddressLine1 = ""
    private var mAddressLine2 = ""
    private var mPostCode = ""
    private var mCity = ""
    private var mPostCodeCareSeeker = ""
    private var mCountry = ""
    private var mResidence = ""
    private var mNationality = ""
    /**
     * Key of the chosen residence in countryMap. An empty string means none is stored yet, and "0"
     * is the placeholder entry.
     */
    private var mResidenceKey = ""
    /**
     * Key of the chosen nationality in nationalityMap, with the same empty and "0" cases as
     * mResidenceKey.
     */
    private var mNationalityKey = ""
    private var mMobile = ""
    private lateinit var mViewNationality: LinearLayout
    private lateinit var mTvNationality: TextView
    private lateinit var mTvNationalityLabel: TextView
    private lateinit var mTvNationalityLabelEdit: TextView
    private lateinit var mViewResidence: LinearLayout
    private lateinit var mTvResidence: TextView
    private lateinit var mTvResidenceLabel: TextView
    private lateinit var mTvResidenceLabelEdit: TextView
    private lateinit var mBtnConfirm: Button
    private var mInvoice: String = ""
    private var mShiftUserName: String = ""
    private var mShiftUserProfile: String = ""
    private var mCarerId: Int = 0
    private var mThreadId : Int = 0
    /**
     * Birth date as returned by toUnix. 0 and -1 are both treated as not set by the edit and
     * confirm handlers.
     */
    private var selectedDateInLong: Long = 0

    //View Model
    private lateinit var confirmDetailsViewModel: ConfirmDetailsViewModel

    //endregion
    companion object {
        /**
         * Builds the launch Intent. The extra keys must match readIntentParams exactly, including
         * case, so "Invoice" and "ThreadId" differ from the lower-case keys.
         */
        fun launchConfirmPersonalDetailsActivity(
            context: Context,
            shiftId : Int,
            grandTotal : Double,
            mangoId : Long,
            invoice : String,
            username: String,
            userProfile: String,
            carerId : Int,
            threadId : Int
        ): Intent {
            val intent = Intent(context, ConfirmPersonalDetailsActivity::class.java)
            intent.putExtra("shiftId",shiftId)
            intent.putExtra("grandTotal",grandTotal)
            intent.putExtra("mangoPayId",mangoId)
            intent.putExtra("Invoice",invoice)
            intent.putExtra("shiftusername",username)
            intent.putExtra("shiftuserprofile",userProfile)
            intent.putExtra("carerId",carerId)
            intent.putExtra("ThreadId",threadId)
            return intent
        }
    }

    /**
     * initData must run before addViewModelObservers because the observers use the lateinit view
     * model, and initUI must run before setListener because the listeners use the bound views.
     * Observers bound to this lifecycle only receive values once the activity is started, which is
     * after this method has bound the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_personal_details)
        logEventForFaceBookAnalytics(getString(R.string.event_confirm_details))
        initData()
        readIntentParams()
        addViewModelObservers()
        initUI()
        setListener()
    }

    /**
     * Runs on first show and again on each return, for example from EditUserProfileActivity. So
     * the countries are fetched again and the displayed details are refreshed from SharedPref
     * every time.
     */
    override fun onResume() {
        super.onResume()
        val networkAvailable = isNetworkAvailable(this)
        if (networkAvailable) {
            confirmDetailsViewModel.getCountriesList()
        } else {
            createTextNonCancelableAlertDialog(
                this,
                getString(R.string.no_internet_message),
                null
            )
        }
        initUIData()
    }

    /**
     * Three observers: the countries list fills the spinners, the create-account result saves the
     * choices and moves on to payment, and the progress flag drives the progress indicator.
     */
    private fun addViewModelObservers() {

        //mCountriesListResponse
        confirmDetailsViewModel.mCountriesListResponse.observe(this, {
            // A null response gets a generic server-error dialog, a true status fills the
            // spinners, and any other status shows the server's message.
            when {
                it == null -> {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.internal_server_error),
                        null
                    )
                }
                it.data.status -> {
                    it.data.data?.let { countryList ->
                        if (countryList.countries != null && countryList.countries.size > 0) {
                            // Reloads the stored keys first, so the spinner selection below uses
                            // the latest saved residence and nationality.
                            initUIData()
                            // Adds a ("0", "0") entry in front of the list. This gives the spinner
                            // a default key "0", which Confirm treats as missing.
                            countryList.countries.add(
                                0,
                                CountriesListResponse.CountryList("0", "0")
                            )
                            for (country in countryList.countries) {
                                // countryMap is a field that is never cleared, so repeated
                                // responses overwrite entries with the same key and keep any
                                // others.
                                countryMap.put(country.value, country.title)
                            }
                            // The map is replaced by the copy sortByValue returns. The adapter and
                            // the indexOf lookups below both use this same reordered map, so
                            // positions line up.
                            countryMap = sortByValue(countryMap)
                            val adapter = NationalityDropDownAdapter(this, countryMap)
                            mSpResidency.adapter = adapter
                            if (
                                mResidenceKey.isNullOrEmpty()
                            ) {
                                // With no stored key, the placeholder is selected by finding key
                                // "0" in the key order, not by assuming it is at index 0.
                                mSpResidency.setSelection(countryMap.keys.indexOf("0"))
                            } else {
                                mSpResidency.setSelection(countryMap.keys.indexOf(mResidenceKey))
                                // Also shows the stored residence's title in the read-only text
                                // that initUIData makes visible when a key exists.
                                mTvResidence.text =
                                    countryMap.getValue(
                                        mResidenceKey
                                    )

                            }
                        }
                        // Same steps as the residence list, applied to nationalities and
                        // nationalityMap.
                        if (countryList.nationalities != null && !countryList.nationalities.isEmpty()) {
                            countryList.nationalities.add(
                                0,
                                CountriesListResponse.CountryList("0", "0")
                            )
                            for (country in countryList.nationalities) {
                                nationalityMap.put(country.value, country.title)
                            }
                            nationalityMap = sortByValue(nationalityMap)
                            val adapter =
                                NationalityDropDownAdapter(this, nationalityMap)
                            mSpNationality.adapter = adapter
                            if (
                                mNationalityKey.isNullOrEmpty()
                            ) {
                                mSpNationality.setSelection(nationalityMap.keys.indexOf("0"))
                            } else {
                                mSpNationality.setSelection(nationalityMap.keys.indexOf(mNationalityKey))
                                mTvNationality.text =
                                    nationalityMap.getValue(
                                        mNationalityKey
                                    )
                            }
                        }
                    }
                }
                else -> {
                    // Uses the server's message when the response carries one, otherwise a generic
                    // error string.
                    val message =
                        it.data.data?.message
                            ?: getString(R.string.internal_server_error)
                    createTextNonCancelableAlertDialog(this, message, null)
                }
            }
        })

        //mCreateAccountResponse
        confirmDetailsViewModel.mCreateAccountResponse.observe(this, {
            when {
                it == null -> {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.internal_server_error),
                        null
                    )
                }
                // On success the chosen titles and keys are saved before moving on, so later
                // screens and the next initUIData see them.
                it.data.status -> {
                    it.data.data?.let { createUserData ->
                        SharedPref.write(
                            "country_of_residence",
                            countryMap[mResidenceKey] ?: mResidence
                        )
                        SharedPref.write(
                            "nationality",
                            nationalityMap[mNationalityKey] ?: mNationality
                        )
                        // Storing the keys makes initUIData show read-only text instead of the
                        // spinners next time.
                        SharedPref.write("country_of_residenceKey", mResidenceKey)
                        SharedPref.write("nationalityKey", mNationalityKey)
                        // Started with request code 100. onActivityResult does not check the
                        // request code, only the result code.
                        startActivityForResult(
                            ShiftPaymentActivity.launchShiftPaymentActivity(
                                this,
                                mShiftId,
                                mGrandTotal,
                                mInvoice,
                                mShiftUserName,
                                mShiftUserProfile,
                                mCarerId,
                                mThreadId

                            ), 100
                        )
                    }
                }
                else -> {
                    // The field name messasge is used as the response type defines it.
                    val messasge =
                        it.data.data?.messasge
                            ?: getString(R.string.internal_server_error)
                    createTextNonCancelableAlertDialog(this, messasge, null)
                }
            }

        })

        //mShowProgressbar
        confirmDetailsViewModel.showProgressbar.observe(this, {
            // Shows or hides the progress indicator as the view model reports it.
            showProgress(it)
        })
    }

    private fun initData() {
        // ViewModelProviders.of(this) ties the view model to this activity, so it survives
        // configuration changes and keeps its LiveData.
        confirmDetailsViewModel = ViewModelProviders.of(this).get(ConfirmDetailsViewModel::class.java)
    }

    /**
     * Missing extras fall back to 0, 0.0 or an empty string, so every field has a value even
     * without a proper launch Intent.
     */
    private fun readIntentParams() {
        intent?.let { bundle ->
            mShiftId = bundle.getIntExtra("shiftId", 0)
            mGrandTotal = bundle.getDoubleExtra("grandTotal", 0.0)
            mangoPayId = bundle.getLongExtra("mangoPayId", 0)
            mInvoice = bundle.getStringExtra("Invoice") ?: ""
            mShiftUserName = bundle.getStringExtra("shiftusername") ?: ""
            mShiftUserProfile = bundle.getStringExtra("shiftuserprofile") ?: ""
            mCarerId = bundle.getIntExtra("carerId", 0)
            mThreadId = bundle.getIntExtra("ThreadId",0)
        }
    }

    /**
     * Binds every lateinit view. None of them may be used before this runs.
     */
    private fun initUI() {
        mTvCountry = findViewById(R.id.tv_country)
        mImgBack = findViewById(R.id.imgback)
        mSpNationality = findViewById(R.id.sp_nationality)
        mSpResidency = findViewById(R.id.sp_residence)
        mTvBirthLabel = findViewById(R.id.tv_birthday_label)
        mTvBirthSelection = findViewById(R.id.et_selected_date)
        mTvFullName = findViewById(R.id.tv_full_name)
        mTvBirthDateLabel = findViewById(R.id.birthdate_label)
        mTvBirthDate = findViewById(R.id.tv_birthdate)
        mTvEmail = findViewById(R.id.tv_email)
        mTvAddress = findViewById(R.id.tv_address1)
        mBtnEditDetails = findViewById(R.id.btn_edit_details)
        mBtnConfirm = findViewById(R.id.btn_confirm)
        mViewNationality = findViewById(R.id.natinality)
        mTvNationality = findViewById(R.id.tv_nationality)
        mTvNationalityLabel = findViewById(R.id.nationality_label)
        mTvNationalityLabelEdit = findViewById(R.id.tv_nationality_label)
        mViewResidence = findViewById(R.id.residency)
        mTvResidence = findViewById(R.id.tv_residence)
        mTvResidenceLabel = findViewById(R.id.residence_label)
        mTvResidenceLabelEdit = findViewById(R.id.tv_residence_label)
        // Fills the text straight away. onResume calls initUIData again right after, so on first
        // launch it runs twice.
        initUIData()
    }

    /**
     * Reloads every profile field from SharedPref. Because mNationalityKey and mResidenceKey are
     * reloaded here, a spinner choice that has not been saved yet is replaced by the stored key
     * each time this runs.
     */
    private fun initUIData() {
        mFirstName = SharedPref.read("firstName", "")
        mDisplayName = SharedPref.read("userClientDisplayName", "")
        mLastName = SharedPref.read("lastName", "")
        mAddressLine1 = SharedPref.read("address1", "")
        mAddressLine2 = SharedPref.read("address2", "")
        mPostCode = SharedPref.read("postcode", "")
        mCity = SharedPref.read("city", "")
        mPostCodeCareSeeker = SharedPref.read("userPostCodeCareSeeker", "")
        mCountry = SharedPref.read("country", "")
        mResidence = SharedPref.read("country_of_residence", "")
        mNationality = SharedPref.read("nationality", "")
        mResidenceKey =
            SharedPref.read("country_of_residenceKey", "")
        mNationalityKey = SharedPref.read("nationalityKey", "")
        mMobile = SharedPref.read("mobile", "")


        // The name is built only from the stored first and last names. The display name is read
        // but not shown here.
        mTvFullName.text = getString(R.string.first_and_last_name, mFirstName, mLastName)

        //Address Set
        if (!mAddressLine1.isNullOrEmpty() && !mAddressLine2.isNullOrEmpty()
            && mAddressLine1.trim() != "-" && mAddressLine2.trim() != "-"
        ) {
            // Both address lines are usable, meaning non-empty and not just "-", so the full
            // format is used with the city and postcode upper-cased in the UK locale.
            mTvAddress.text =
                getString(
                    R.string.address_set_full,
                    mAddressLine1,
                    mAddressLine2,
                    mCity.toUpperCase(Locale.UK),
                    mPostCode.toUpperCase(Locale.UK)
                )
        } else if (mAddressLine1.isNullOrEmpty() && mAddressLine2.isNullOrEmpty()
        ) {
            // Reached when both lines are empty. It shows "CITY, POSTCODE" through
            // address_set_only_city, or just the postcode when the city is empty or "-".
            if (mCity.isNullOrEmpty() || mCity.trim() == "-") {
                mTvAddress.text = mPostCode.toUpperCase(Locale.UK)
            } else {
                mTvAddress.text = getString(
                    R.string.address_set_only_city,
                    mCity.toUpperCase(Locale.UK),
                    mPostCode.toUpperCase(Locale.UK)
                )
            }

        } else if (mAddressLine1.trim() == "-" && mAddressLine2.trim() == "-") {
            // Both lines hold only "-", so "-" is treated like an empty line, with the same city
            // and postcode fallback as the empty case.
            if (mCity.isNullOrEmpty() || mCity.trim() == "-") {
                mTvAddress.text = mPostCode.toUpperCase(Locale.UK)
            } else {
                mTvAddress.text = getString(
                    R.string.address_set_only_city,
                    mCity.toUpperCase(Locale.UK),
                    mPostCode.toUpperCase(Locale.UK)
                )
            }
        } else if (!mAddressLine1.isNullOrEmpty() && mAddressLine1.trim() != "-"
        ) {
            mTvAddress.text =
                getString(
                    R.string.address_set_one,
                    mAddressLine1,
                    mCity.toUpperCase(Locale.UK),
                    mPostCode.toUpperCase(Locale.UK)
                )
        } else if (!mAddressLine2.isNullOrEmpty() && mAddressLine2.trim() != "-"
        ) {
            mTvAddress.text =
                getString(
                    R.string.address_set_one,
                    mAddressLine2,
                    mCity.toUpperCase(Locale.UK),
                    mPostCode.toUpperCase(Locale.UK)
                )
        } else if (!mCity.isNullOrEmpty() && mCity.trim() != "-") {
            // Neither line is usable but the two differ, such as one empty and one "-". The city
            // is still shown if it is usable.
            mTvAddress.text = getString(
                R.string.address_set_only_city,
                mCity.toUpperCase(Locale.UK),
                mPostCode.toUpperCase(Locale.UK)
            )
        } else {
            // Last fallback: nothing but the upper-cased postcode.
            mTvAddress.text = mPostCode.toUpperCase(Locale.UK)
        }

        mTvEmail.text = SharedPref.read("userEmail", "")
        // A stored value of 0 or -1 means no birth date. In that case the date picker text is
        // shown in place of the fixed date.
        val birthDate: Long = SharedPref.read("birthdate", 0L)
        if (birthDate == 0L || birthDate == -1L) {
            mTvBirthDateLabel.setVisible(false)
            mTvBirthDate.setVisible(false)
            mTvBirthLabel.setVisible(true)
            mTvBirthSelection.setVisible(true)
        } else {
            mTvBirthDateLabel.setVisible(true)
            mTvBirthDate.setVisible(true)
            mTvBirthLabel.setVisible(false)
            mTvBirthSelection.setVisible(false)
            // Formats the stored value with getUnixToDate using the "dd MMM yyyy" pattern.
            mTvBirthDate.text =
                SharedPref.read("birthdate", 0L).getUnixToDate("dd MMM yyyy")
        }
        // With no stored nationality key the spinner is editable. With one, only the stored title
        // is shown as read-only text.
        if (mNationalityKey.isNullOrEmpty()) {
            mTvNationality.setVisible(false)
            mTvNationalityLabelEdit.setVisible(true)
            mViewNationality.setVisible(true)
            mTvNationalityLabel.setVisible(false)
        } else {
            mTvNationality.setVisible(true)
            mTvNationalityLabelEdit.setVisible(false)
            mViewNationality.setVisible(false)
            mTvNationalityLabel.setVisible(true)
            mTvNationality.text = mNationality
        }
        // Same switch for residence: spinner when no key is stored, read-only text otherwise.
        if (mResidenceKey.isNullOrEmpty()) {
            mTvResidence.setVisible(false)
            mTvResidenceLabelEdit.setVisible(true)
            mViewResidence.setVisible(true)
            mTvResidenceLabel.setVisible(false)
        } else {
            mTvResidence.setVisible(true)
            mTvResidenceLabelEdit.setVisible(false)
            mViewResidence.setVisible(false)
            mTvResidenceLabel.setVisible(true)
            mTvResidence.text = mResidence
        }
        mTvCountry.text = mCountry
    }

    /**
     * Maps key to title for the residence spinner. It is reassigned to the sorted copy on each
     * countries response.
     */
    var countryMap = hashMapOf<String, String>()
    var nationalityMap = hashMapOf<String, String>()
    /**
     * The last picked birth date formatted as dd-MM-yyyy, only for display.
     */
    var selectedDate = ""

    private fun setListener() {
        // A single Calendar is shared by every pick. set(year, month, day) changes only the date
        // and leaves the time of day from when this listener was set.
        val instance = Calendar.getInstance()
        mDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.UK)
        val datePickerDialog = DatePickerDialog(
            this, { view, year, month, dayOfMonth ->
                instance.set(year, month, dayOfMonth)
                // This toUnix value is what Confirm sends, and what the edit screen receives.
                selectedDateInLong = instance.timeInMillis.toUnix()
                selectedDate = mDateFormat.format(instance.time).toString()
                mTvBirthSelection.text = selectedDate
                mTvBirthSelection.setTextColor(
                    resources.getColor(
                        R.color.colorBlackText
                    )
                )
                // The birth date is saved as soon as it is picked, before Confirm, so initUIData
                // will treat it as set on the next resume.
                SharedPref.write("birthdate", instance.timeInMillis.toUnix())
            },
            1980,
            0,
            1
        )
        datePickerDialog.setCanceledOnTouchOutside(false)
        // Cancelling puts the picker back to its initial date. selectedDateInLong keeps any
        // earlier pick.
        datePickerDialog.setOnCancelListener { datePickerDialog.updateDate(1980, 0, 1) }
        // The latest pickable date is the current time minus a fixed number of milliseconds, so
        // recent dates cannot be picked.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 568025136000L
        mTvBirthSelection.setOnClickListener(View.OnClickListener { datePickerDialog.show() })

        // Opens the profile editor with the current field values. When returning, onResume reloads
        // whatever the editor saved.
        mBtnEditDetails.setOnClickListener(View.OnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_verify_details_edit))
            // With no date picked yet, the stored birth date is sent instead. It may itself be 0.
            if (selectedDateInLong == 0L || selectedDateInLong == -1L) {
                selectedDateInLong = SharedPref.read("birthdate", 0L)
            }

            startActivity(
                EditUserProfileActivity.launchEditUserProfileActivity(
                    this,
                    mFirstName,
                    mLastName,
                    mAddressLine1,
                    mAddressLine2,
                    mPostCode,
                    mCity,
                    mCountry,
                    mMobile,
                    mNationalityKey,
                    mResidenceKey,
                    selectedDateInLong,
                    true,
                    mPostCodeCareSeeker,
                    mDisplayName,
                    getUserData().data?.fundingTypeId ?: 0,
                    getUserData().data?.fundingTypeOtherText ?: ""
                )
            )
        })

        // Also fires when the observer sets the adapter or calls setSelection, so the key fields
        // follow the spinner even without a tap.
        mSpNationality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                av: AdapterView<*>?,
                selectedItemView: View?,
                i: Int,
                id: Long
            ) {
                // Finds the key by looking up the selected title among the values. If two keys
                // share a title, first() returns whichever comes first in the map order. Picking
                // the placeholder sets the key to "0".
                val res = nationalityMap
                    .filterValues { it == mSpNationality.selectedItem.toString() }
                mNationalityKey = res.keys.first()

                mNationality = mSpNationality.selectedItem.toString()
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
        // Same reverse lookup as nationality, using countryMap for residence.
        mSpResidency.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                av: AdapterView<*>?,
                selectedItemView: View?,
                i: Int,
                id: Long
            ) {
                val res = countryMap
                    .filterValues { it == mSpResidency.selectedItem.toString() }
                mResidenceKey = res.keys.first()
                mResidence = mSpResidency.selectedItem.toString()
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        // Checks the birth date, the network, then both keys, and only then asks the view model to
        // create the account.
        mBtnConfirm.setOnClickListener(View.OnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_verify_details_confirm))

            // A birth date is required only while the picker text is visible, which means no birth
            // date was stored at the last initUIData.
            if (mTvBirthSelection.visibility == View.VISIBLE) {
                if (selectedDateInLong == 0L || selectedDateInLong == -1L) {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.select_birth_date),
                        null
                    )
                    return@OnClickListener
                }
            }
            if (isNetworkAvailable(this)) {
                // When no date was picked, the stored birth date is used. A stored value of -1 is
                // not replaced.
                if (selectedDateInLong == 0.toLong()) {
                    selectedDateInLong = SharedPref.read("birthdate", 0L)
                }
                // Both nationality and residence must be set and differ from the placeholder key
                // before the account request is sent. Each missing combination gets its own message.
                val nationalityMissing = mNationalityKey.isNullOrEmpty() || mNationalityKey == "0"
                val residenceMissing = mResidenceKey.isNullOrEmpty() || mResidenceKey == "0"
                if (!nationalityMissing && !residenceMissing) {
                    // The request carries the stored user id, birth date, nationality key,
                    // residence key and shift id. The reply arrives through
                    // mCreateAccountResponse.
                    confirmDetailsViewModel.createAccount(
                        CreateAccountMangoPayRequest(
                            SharedPref.read("useridkey", 0),
                            selectedDateInLong, mNationalityKey, mResidenceKey, mShiftId
                        )
                    )

                } else if (nationalityMissing && residenceMissing) {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.no_country_residence),
                        null
                    )
                } else if (nationalityMissing) {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.no_country),
                        null
                    )
                } else if (residenceMissing) {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.no_residence),
                        null
                    )
                }
            } else {
                // Offline, nothing is sent and a non-cancelable dialog is shown instead.
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.no_internet_message),
                    null
                )
            }
        })
        // Logs the back event and closes the screen without saving any pending spinner choices.
        mImgBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_personal_detail_back))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code of 200 closes this screen, whether or not the "finish" extra is true.
        // Other result codes keep it open.
        if (resultCode == 200) {
            if (data != null) {
                if (data.getBooleanExtra("finish", false)) {
                    finish()
                }
            }
            finish()
        }
    }
}
