/*
 * Lets a signed-in user edit profile details (names, display name, birth date, address, mobile,
 * nationality, residence and funding type), prefilled from launch extras and shared preferences.
 * onCreate binds the views, loads funding types from preferences, fills the form, subscribes to
 * EditUserProfileViewModel LiveData, registers validation rules and wires the listeners; onResume
 * fetches the country and nationality lists each time. On update the form is validated and built
 * into the shared mSaveUserProfileRequest. When the mobile has changed and the preference flag is
 * set, the save waits for OTP generation and the OTP screen's verified result. A successful save
 * writes the values to SharedPref and requests a refresh token, and the screen finishes only after
 * that succeeds.
 */
package com.norvora.ui.activities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.app.DatePickerDialog

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.GenerateOtpRequest
import com.norvora.base.networking.requests.ResendOtpResponse
import com.norvora.base.networking.requests.SaveUserProfileRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CarerSearchAddressListResponse
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.CountriesListResponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.hideKeyboardFrom
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.sortByValue
import com.norvora.base.utils.spannableText
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.toUnix
import com.norvora.ui.adapters.NationalityDropDownAdapter
import com.norvora.ui.adapters.WorkingStatusAdapter
import com.norvora.ui.viewModels.EditUserProfileViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Calendar

/**
 * Form state lives in fields shared by the click listeners, the LiveData observers and the OTP
 * callback. The m-prefixed text fields keep the values the screen opened with (mMobile is compared
 * against the edited box), while the key fields are recomputed on every update tap.
 */
class EditUserProfileActivity : BaseActivity() {
    private lateinit var mEtBirthDate: TextView
    private lateinit var mEtLastName: EditText
    private lateinit var mEtFirstName: EditText
    private lateinit var mEtDisplayName: EditText
    private lateinit var mEtAddress: EditText
    private lateinit var mEtAddress2: EditText
    private lateinit var mEtPostCode: EditText
    private lateinit var mEtCity: EditText
    private lateinit var mEtCountry: EditText
    private lateinit var mEtMobileNumber: EditText
    private lateinit var mTVCancel: TextView
    private lateinit var mBtnUpdateProfile: Button
    private lateinit var mTvFirstName: TextView
    private lateinit var mTvBirthDate: TextView
    private lateinit var mTvLastName: TextView
    private lateinit var mTvAddress: TextView
    private lateinit var mTvPostcode: TextView
    private lateinit var mTvMobileNo: TextView
    private lateinit var mTvCity: TextView
    private lateinit var editUserProfileViewModel: EditUserProfileViewModel
    private lateinit var mAwesomeValidation: AwesomeValidation
    /**
     * Birth date in unix form; setListener multiplies it by 1000 to get Calendar millis. 0 means
     * unset, and -1 is also treated as unset when it is displayed and when it is sent.
     */
    private var mBirthDate: Long = 0
    private var mFirstName: String = ""
    private var mLastName: String = ""
    private var mDisplayName: String = ""
    private var mAddressLine1: String = ""
    private var mAddressLine2: String = ""
    private var mPostCode: String = ""
    private var mCity: String = ""
    private var mCountry: String = ""
    private var mMobile: String = ""
    private var mNationality: String = ""
    private var mResidence: String = ""
    /**
     * Server keys of the chosen nationality and residence. They start from SharedPref, only steer
     * the first spinner selection, and are overwritten by the title lookup on each update tap; "0"
     * marks the placeholder entry.
     */
    private var mNationalityKey: String = ""
    private var mResidenceKey: String = ""
    private var profileUpdateStatus: String = ""
    private lateinit var mImgBack: ImageView
    /**
     * True shows the back icon; the toolbar cancel text is wired either way.
     */
    private var mIsFromShiftEditProfileDetails: Boolean = false
    private lateinit var mTVToolbarTitle: TextView
    private lateinit var mSpNationality: Spinner
    private lateinit var mSpResidence: Spinner
    private var mPostCodeCareSeeker: String = ""
    private lateinit var mEtPostCodeCareSeeker: EditText
    private lateinit var mTvPostCodeCareSeeker: TextView
    private lateinit var mEtSearchAddress: TextView
    /**
     * Map from server key to title for each list, replaced by the sortByValue result after every
     * list load; spinner positions index into the key order of these maps.
     */
    private var countryMap = HashMap<String, String> ()
    private var nationalityMap = HashMap<String, String> ()
    private lateinit var mImgClose : ImageView
    private lateinit var mTvNationality : TextView
    private lateinit var mTvResidence :  TextView
    private lateinit var mLlAboutLayout : LinearLayout
    private lateinit var mTvTypeOfFunding : TextView
    private lateinit var mEtOtheTypeFunding : EditText
    private lateinit var mSpTypeFunding : Spinner
    /**
     * Funding id and other-text from the launch extras. They seed the funding spinner and go into
     * the OTP request and OTP screen as they arrived, not as edited on screen.
     */
    private var typeOfFunding : Int = 0
    private var fundingText : String = ""
    /**
     * When true the about-me block, mobile, nationality and residence views are hidden, and the
     * care-seeker postcode rule is skipped.
     */
    private var mIsHideAboutSection : Boolean = false
    val gson = Gson()
    /**
     * Funding types backing the funding spinner, with a null-id placeholder at index 0 once
     * loaded, so a spinner position indexes straight into this list.
     */
    var data: MutableList<ClientAppGetconfigResponse.FundingType> = arrayListOf()
    private lateinit var mTvYourAddress : TextView
    private lateinit var mResidencell : LinearLayout
    private lateinit var mNatinality : LinearLayout


    /**
     * Parses the funding list stored as JSON under funding_types and binds it to the spinner. When
     * no JSON is stored, the spinner gets no adapter and data stays empty, so no funding can be
     * preselected or sent.
     */
    private fun initTypeFundindData() {
        val json: String? = SharedPref.read("funding_types", "")
        if (!json.isNullOrBlank()) {
            data = gson.fromJson(json, object : TypeToken<MutableList<ClientAppGetconfigResponse.FundingType>>() {}.type)
            // The placeholder at position 0 has no id, which is why the update handler treats
            // position 0 as no funding and sends id 0.
            data.add(
                0,
                ClientAppGetconfigResponse.FundingType(
                    null,
                    getString(R.string.select_type_funding)
                )
            )
            val dataArray: Array<ClientAppGetconfigResponse.FundingType> = data.toTypedArray()
            val adapter = WorkingStatusAdapter(this, dataArray)
            mSpTypeFunding.adapter = adapter
        }
    }

    /**
     * Runs on every resume, including after returning from address search or the OTP screen. The
     * countries observer keeps the current spinner choice across these reloads.
     */
    override fun onResume() {
        super.onResume()
        if (isNetworkAvailable(this)) {
            editUserProfileViewModel.getCountriesList()
        } else {
            createTextNonCancelableAlertDialog(this, getString(R.string.no_internet_message), null)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the address search screen started with 25 in setListener; only a returned result
        // code of 25 is acted on.
        if (resultCode == 25) {
            val dataObj = CarerSearchAddressListResponse.Address()
            val gson = Gson()
            val addressData= data?.getStringExtra("addressData")
            // Gson maps the addressData JSON extra onto Address, and the fields below are read
            // from it without null checks.
            val address = gson.fromJson<CarerSearchAddressListResponse.Address>(addressData, CarerSearchAddressListResponse.Address::class.java)
            mEtPostCode.setText(address.postcode)
            // Each field is locked when the lookup filled it and left editable when it came back
            // empty. For example, a blank addressline2 keeps the second line open for typing while
            // the filled lines are locked.
            mEtPostCode.isEnabled = mEtPostCode.text.isNullOrEmpty()
            mEtCity.setText(address.posttown)
            mEtCity.isEnabled = mEtCity.text.isNullOrEmpty()
            mEtAddress2.setText(address.addressline2)
            mEtAddress2.isEnabled = mEtAddress2.text.isNullOrEmpty()
            mEtAddress.setText(address.addressline1)
            mEtAddress.isEnabled = mEtAddress.text.isNullOrEmpty()
            mEtSearchAddress.text = address.summaryLine
            // The close icon only appears when there is a summary to clear.
            if (mEtSearchAddress.text.isNullOrEmpty()) {
                mImgClose.setVisible(false)
            } else {
                mImgClose.setVisible(true)
            }
        }

    }

    /**
     * Builds the birth-date picker and attaches all click and selection listeners. It runs once
     * from onCreate after readIntentParams, so the picker's opening date comes from the launch
     * birth date.
     */
    private fun setListener() {
        val myCalendar = Calendar.getInstance()
        var cyear = 0
        var cmonth = 0
        var cday = 0
        // A stored date opens the picker on that day. getUnixToDate gives 1-based months, so 1 is
        // taken off for DatePicker's 0-based month; for example "03" becomes 2, which is March.
        // With no date the picker opens on 1 January 1980.
        if (mBirthDate != 0L) {
            myCalendar.timeInMillis = mBirthDate.times(1000)
            cyear = mBirthDate.toDouble().getUnixToDate("yyyy")!!.toInt()
            cmonth = mBirthDate.toDouble().getUnixToDate("MM")!!.toInt() - 1
            cday = mBirthDate.toDouble().getUnixToDate("dd")!!.toInt()
        } else {
            cyear = 1980
            cmonth = 0
            cday = 1
        }
        val datePickerDialog = DatePickerDialog(
            this,
            { view2, year, monthOfYear, dayOfMonth ->
                myCalendar[year, monthOfYear] = dayOfMonth
                // Only the year, month and day are replaced, keeping the calendar's time of day.
                // The result is then converted to the unix form used elsewhere and shown as
                // dd-MM-yyyy.
                mBirthDate = myCalendar.timeInMillis.toUnix()
                mEtBirthDate.text = mBirthDate.getUnixToDate("dd-MM-yyyy")
            }, cyear, cmonth, cday
        )
        // Outside touches can't dismiss the picker. Cancelling puts it back on its opening date so
        // a half-scrolled choice isn't shown next time; mBirthDate only changes in the set
        // callback.
        datePickerDialog.setCanceledOnTouchOutside(false)
        datePickerDialog.setOnCancelListener {
            datePickerDialog.updateDate(
                cyear,
                cmonth,
                cday
            )
        }
        // The latest selectable day is the current time minus a fixed millisecond offset, worked
        // out once when the listeners are set.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 568025136000L
        // Clearing the address empties and unlocks all four fields that a search result may have
        // locked, and unlocks the search box as well.
        mImgClose.setOnClickListener {
            mEtPostCode.setText("")
            mEtPostCode.isEnabled = true
            mEtCity.setText("")
            mEtCity.isEnabled = true
            mEtAddress.setText("")
            mEtAddress.isEnabled = true
            mEtAddress2.setText("")
            mEtAddress2.isEnabled = true
            mEtSearchAddress.text = ""
            mEtSearchAddress.isEnabled = true
            mImgClose.setVisible(false)

        }

        // Hides the keyboard and opens address search with the trimmed summary as its query. The
        // chosen address comes back through onActivityResult.
        mEtSearchAddress.setOnClickListener {
            hideKeyboardFrom(this, it)
            mEtMobileNumber.clearFocus()
            val search: String = mEtSearchAddress.text.trim().toString()
            val intent = SearchAddressActivity.launchSearchAddressActivity(this, search)
            startActivityForResult(intent, 25)
        }
        mEtBirthDate.setOnClickListener { datePickerDialog.show() }
        mTVCancel.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_edit_profile_cancel))
            finish()
        }
        mImgBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_edit_profile_back))
            finish()
        }
        // Update flow: other-funding check, spinner key lookup, validation, then either the OTP
        // path or a direct save. Each dialog or early return leaves the form as it was so the user
        // can retry.
        mBtnUpdateProfile.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_edit_update))
            if (mEtOtheTypeFunding.visibility == View.VISIBLE) {
                if (mEtOtheTypeFunding.text.isBlank()) {
                    createTextNonCancelableAlertDialog(
                        this,
                        getString(R.string.enter_other_type_funding), null)
                    mEtOtheTypeFunding.requestFocus()
                    return@setOnClickListener
                }
            }
            // LinkedHashMap keeps the iteration order of nationalityMap, so firstOrNull below
            // returns the first matching key in that order.
            val nationalityMapIds = LinkedHashMap<String, String> ()
            for (key in nationalityMap) {
                if (key.value == mSpNationality.selectedItem.toString()) {
                    nationalityMapIds[key.key] = key.value
                }
            }
            // Looks up the key for the selected nationality title. When no entry has that title,
            // as before the countries list loads, the placeholder key "0" is used. If several
            // keys share a title, the first one met is used.
            mNationalityKey = nationalityMapIds.keys.firstOrNull() ?: "0"
            val countryMapIds = LinkedHashMap<String, String> ()
            for (key in countryMap) {
                if (key.value == mSpResidence.selectedItem.toString()) {
                    countryMapIds[key.key] = key.value
                }
            }
            // Same lookup for residence, with the same fallback.
            mResidenceKey = countryMapIds.keys.firstOrNull() ?: "0"
            // The care-seeker postcode rule is removed and re-added on each tap. It therefore
            // applies only when that box has text and the about section is shown; an empty box
            // passes.
            mAwesomeValidation.removeValidation(R.id.et_post_code_care_seeker, this)
            if (!mEtPostCodeCareSeeker.text.isNullOrBlank() && !mIsHideAboutSection) {
                mAwesomeValidation.addValidation(
                    this,
                    R.id.et_post_code_care_seeker,
                    "^(([gG][iI][rR] {0,}0[aA]{2})|((([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y]?[0-9][0-9]?)|(([a-pr-uwyzA-PR-UWYZ][0-9][a-hjkstuwA-HJKSTUW])|([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y][0-9][abehmnprv-yABEHMNPRV-Y]))) {0,}[0-9][abd-hjlnp-uw-zABD-HJLNP-UW-Z]{2}))$",
                    R.string.enter_post_code_where_case_is_required
                )
            }
            // A mobile rule of 10 to 12 digits or spaces is registered only when the mobile box is
            // blank at tap time.
            if (mEtMobileNumber.text.isNullOrBlank()) {
                mAwesomeValidation.addValidation(
                    this,
                    R.id.et_mobile,
                    "^[0-9\\s]{10,12}$",
                    R.string.mobile_number
                )
            }
            // validate() checks every rule registered so far in one pass.
            if (mAwesomeValidation.validate()) {

                // A placeholder key in either spinner stops the save, and the branches below say
                // which list still needs a choice.
                if (mNationalityKey!= "0" && mResidenceKey != "0") {

                    // The request is held in a field because the OTP callback later sends this
                    // same object after verification.
                    mSaveUserProfileRequest.userId = SharedPref.read("useridkey", 0)
                    mSaveUserProfileRequest.address= SaveUserProfileRequest.Address(
                        mEtAddress.text.toString(),
                        mEtAddress2.text.toString(),
                        mEtCity.text.toString(),
                        mEtPostCode.text.toString(),
                        mEtPostCodeCareSeeker.text.toString(),
                        mNationalityKey,
                        mResidenceKey
                    )
                    // -1 is sent as 0, so both forms of unset reach the server as 0.
                    var birthDate: Long = mBirthDate
                    if (birthDate == -1L) {
                        birthDate = 0L
                    }
                    mSaveUserProfileRequest.user = SaveUserProfileRequest.User(
                        mEtFirstName.text.toString(),
                        mEtLastName.text.toString(),
                        mEtMobileNumber.text.toString(),
                        birthDate,
                        mEtDisplayName.text.toString(),
                    )

                    // Position 0 is the placeholder. Example: data = [placeholder, id 4, id 9]
                    // with position 2 selected sends fundingTypeId 9 and the other-text box
                    // contents. A null id becomes 0.
                    if (mSpTypeFunding.selectedItemPosition > 0) {
                        mSaveUserProfileRequest.user.fundingTypeId = data[mSpTypeFunding.selectedItemPosition].id ?: 0
                        mSaveUserProfileRequest.user.fundingOtherText = mEtOtheTypeFunding.text.toString()
                    } else {
                        mSaveUserProfileRequest.user.fundingTypeId = 0
                        mSaveUserProfileRequest.user.fundingOtherText = ""
                    }

                    if (isNetworkAvailable(this)) {
                        // OTP is required only when the typed mobile differs from the one the
                        // screen opened with and the IS_OTP_VERIFIED_FROM_PROFILE flag is true.
                        // Otherwise the profile is saved straight away.
                        val isOtpVerifiedFromProfile: Boolean = SharedPref.read("IS_OTP_VERIFIED_FROM_PROFILE", false) == true
                        if (mMobile != mEtMobileNumber.text.toString() && isOtpVerifiedFromProfile) {
                            // The OTP request carries the launch-time names, care-seeker postcode
                            // and funding values, not the edited ones; only the mobile comes from
                            // the box.
                            val generateOtpRequest = GenerateOtpRequest()
                            generateOtpRequest.email = SharedPref.read("useremailkey", "")
                            generateOtpRequest.mobileNumber = mEtMobileNumber.text.toString()
                            generateOtpRequest.userId = Utils.getUserId()
                            generateOtpRequest.mobile = generateOtpRequest.mobileNumber
                            generateOtpRequest.firstName = mFirstName
                            generateOtpRequest.lastName = mLastName
                            generateOtpRequest.postCodeSareSeeker = mPostCodeCareSeeker
                            generateOtpRequest.fundingTypeId = typeOfFunding
                            generateOtpRequest.fundingOtherText = fundingText
                            editUserProfileViewModel.generateOtp(generateOtpRequest)
                        } else {
                            editUserProfileViewModel.editUserProfile(mSaveUserProfileRequest)
                        }
                    } else {
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.no_internet_message), null
                        )
                    }

                } else if (mNationalityKey == "0" && mResidenceKey =="0") {
                    createTextNonCancelableAlertDialog(this, getString(R.string.no_country_residence), null)
                } else if (mNationalityKey == "0" ) {
                    createTextNonCancelableAlertDialog(this, getString(R.string.no_country), null)
                } else if (mResidenceKey == "0" ) {
                    createTextNonCancelableAlertDialog(this, getString(R.string.no_residence), null)
                }

            } else {
                // The errors are read before clear() and then shown together in one dialog.
                val errorMessage = mAwesomeValidation.errors
                mAwesomeValidation.clear()
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.validation_error_messages, errorMessage), null
                )
            }
        }
        // The last spinner entry reveals the other-funding box; for example, with three entries
        // only position 2 shows it. Hiding the box wipes its text, so stale text isn't sent.
        mSpTypeFunding.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                mEtOtheTypeFunding.setVisible(position == mSpTypeFunding.count-1)
                if (mEtOtheTypeFunding.visibility == View.GONE) {
                    mEtOtheTypeFunding.text.clear()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

    }

    /**
     * Binds every view field. It must run before any method that touches these lateinit views.
     */
    private fun initUI() {
        mTvYourAddress = findViewById(R.id.tv_your_address)
        mResidencell = findViewById(R.id.residence)
        mNatinality = findViewById(R.id.natinality)
        mTvResidence = findViewById(R.id.tv_residence)
        mTvNationality = findViewById(R.id.tv_nationality)
        mLlAboutLayout = findViewById(R.id.ll_about_me_section)
        mTvTypeOfFunding = findViewById(R.id.tv_type_funding)
        mEtOtheTypeFunding = findViewById(R.id.et_other_type_funding)
        mSpTypeFunding = findViewById(R.id.sp_type_funding)
        mImgClose = findViewById(R.id.img_close)
        mEtSearchAddress = findViewById(R.id.tv_search)
        mSpNationality = findViewById(R.id.sp_nationality)
        mSpResidence = findViewById(R.id.sp_residence)
        mEtFirstName = findViewById(R.id.et_first_name)
        mTvPostCodeCareSeeker = findViewById(R.id.tv_post_code_care_seeker_title)
        mEtPostCodeCareSeeker = findViewById(R.id.et_post_code_care_seeker)
        mTVToolbarTitle= findViewById<TextView>(R.id.tv_toolbar_title)
        mEtLastName = findViewById<EditText>(R.id.et_last_name)
        mEtDisplayName = findViewById<EditText>(R.id.et_display_name)
        mEtBirthDate = findViewById<TextView>(R.id.et_birth_date)
        mEtAddress = findViewById<EditText>(R.id.et_street_address)
        mEtAddress2 = findViewById<EditText>(R.id.et_street_address2)
        mEtPostCode = findViewById<EditText>(R.id.et_post_code)
        mEtCity = findViewById<EditText>(R.id.et_city)
        mEtCountry = findViewById<EditText>(R.id.et_country)
        mEtMobileNumber = findViewById<EditText>(R.id.et_mobile)
        mTVCancel = findViewById<TextView>(R.id.tv_cancel)
        mImgBack = findViewById(R.id.img_back)
        mBtnUpdateProfile = findViewById<Button>(R.id.btn_update_profile)
        mTvFirstName = findViewById<TextView>(R.id.tv_first_name)
        mTvBirthDate = findViewById<TextView>(R.id.tv_birth_date)
        mTvLastName = findViewById<TextView>(R.id.tv_last_name)
        mTvAddress = findViewById<TextView>(R.id.tv_street_address)
        mTvPostcode = findViewById<TextView>(R.id.tv_post_code)
        mTvMobileNo = findViewById<TextView>(R.id.tv_mobile)
        mTvCity = findViewById<TextView>(R.id.tv_city)
    }

    /**
     * Order matters here. Views are bound first, and funding data loads before readIntentParams
     * searches it. The view model and validator must exist before observers and rules are added,
     * and setListener runs last so the picker sees the launch birth date.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_profile)
        logEventForFaceBookAnalytics(getString(R.string.event_editprofile))
        initUI()
        initTypeFundindData()
        initData()
        readIntentParams()
        addDefaultEventObserver()
        setReferences()
        setListener()
    }

    /**
     * ViewModelProviders returns the view model retained for this activity. The validator is
     * created with the custom style, which the rules added later rely on.
     */
    private fun initData() {
        editUserProfileViewModel =
            ViewModelProviders.of(this).get(EditUserProfileViewModel::class.java)
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
    }

    /**
     * Copies launch extras into fields and fills the form, labels and section visibility. Missing
     * string extras become empty strings, and missing numbers become 0.
     */
    private fun readIntentParams() {
        intent?.let { intent ->
            mFirstName = intent.getStringExtra("firstName") ?: ""
            mLastName = intent.getStringExtra("lastName") ?: ""
            mDisplayName = intent.getStringExtra("clientDisplayName") ?: ""
            mAddressLine1 = intent.getStringExtra("addressLine1") ?: ""
            mAddressLine2 = intent.getStringExtra("addressLine2") ?: ""
            mPostCode = intent.getStringExtra("postCode") ?: ""
            mCity = intent.getStringExtra("city") ?: ""
            mCountry = intent.getStringExtra("country") ?: ""
            mMobile = intent.getStringExtra("mobile") ?: ""
            mBirthDate = intent.getLongExtra("birthdate", 0)
            mNationality = intent.getStringExtra("nationality") ?: ""
            mResidence = intent.getStringExtra("residence") ?: ""
            mIsFromShiftEditProfileDetails = intent.getBooleanExtra("shifteditDetails", false)
            mPostCodeCareSeeker = intent.getStringExtra("post_code_care_seeker") ?: ""
            typeOfFunding = intent.getIntExtra("type_of_funding", 0)
            fundingText = intent.getStringExtra("funding_text") ?: ""
            // The stored keys, not the extras, decide whether the countries observer preselects
            // the placeholder or looks up the launch value.
            mResidenceKey = SharedPref.read("country_of_residenceKey", "")
            mNationalityKey = SharedPref.read("nationalityKey", "")

            mTVToolbarTitle.text = getString(R.string.edit_profile)
            mEtFirstName.setText(mFirstName)
            mEtPostCodeCareSeeker.setText(mPostCodeCareSeeker)
            mEtLastName.setText(mLastName)
            mEtDisplayName.setText(mDisplayName)
            mEtAddress.setText(mAddressLine1)
            mEtAddress2.setText(mAddressLine2)
            mEtPostCode.setText(mPostCode)
            mEtCity.setText(mCity)
            // The country box always shows the fixed string resource, whatever the country extra
            // holds.
            mEtCountry.setText(getString(R.string.united_kingdom))
            mEtMobileNumber.setText(mMobile)

            // The summary uses a three-part format without the second line when it is empty, and a
            // four-part format otherwise. It stays blank when all four parts are blank.
            val address = if (mEtAddress2.text.isNullOrEmpty()) {
                getString(R.string.address_set3,mEtAddress.text.toString(), mEtCity.text.toString(), mEtPostCode.text.toString())
            } else {
                getString(R.string.address_set2,mEtAddress.text.toString(), mEtAddress2.text.toString(), mEtCity.text.toString(), mEtPostCode.text.toString())
            }
            if (mEtAddress.text.isNullOrBlank() && mEtAddress2.text.isNullOrBlank()
                && mEtCity.text.isNullOrBlank() && mEtPostCode.text.isNullOrBlank()) {
                mEtSearchAddress.text = ""
            } else {
                mEtSearchAddress.text = address
            }

            if (mEtSearchAddress.text.isNullOrEmpty()) {
                mImgClose.setVisible(false)
            } else {
                mImgClose.setVisible(true)
            }
            val strTxtPostCode = getString(R.string._post_code)
            mTvPostcode.text = strTxtPostCode.spannableText(strTxtPostCode.length-1, strTxtPostCode.length)

            // Only the last character of each label is styled; for example, the range 10 to 11 of
            // "First Name*" covers the asterisk.
            mTvFirstName.text = "First Name*".spannableText(10, 11)
            val strTxtPostCodeCareSeeker = getString(R.string.post_code_where_case_is_required)
            mTvPostCodeCareSeeker.text = strTxtPostCodeCareSeeker.spannableText(strTxtPostCodeCareSeeker.length-1, strTxtPostCodeCareSeeker.length)
            val strTxtLastName = getString(R.string.label_last_name)
            mTvLastName.text = strTxtLastName.spannableText(strTxtLastName.length-1, strTxtLastName.length)
            val strTxtCity = getString(R.string.label_city)
            mTvCity.text = strTxtCity.spannableText(strTxtCity.length-1, strTxtCity.length)
            val strTxtMobileNo = getString(R.string.label_mobile_number)
            mTvMobileNo.text = strTxtMobileNo.spannableText(strTxtMobileNo.length-1, strTxtMobileNo.length)
            val strTxtAddress = getString(R.string.label_street_address)
            mTvAddress.text = strTxtAddress.spannableText(strTxtAddress.length-1, strTxtAddress.length)
            if (mIsFromShiftEditProfileDetails) {
                mImgBack.setVisible(true)
            } else {
                mImgBack.setVisible(false)
            }
            // 0 and -1 both mean no birth date, so the hint is shown instead.
            if (mBirthDate != 0L && mBirthDate != -1L) {
                mEtBirthDate.text =  mBirthDate.getUnixToDate("dd-MM-yyyy")
            } else {
                mEtBirthDate.hint = getString(R.string.select_birth_date)
            }
            if (mEtSearchAddress.text.isNullOrEmpty()) {
                mImgClose.setVisible(false)
            } else {
                mImgClose.setVisible(true)
            }
            // Finds the funding entry whose id equals the launch funding id. The placeholder's id
            // is null, so a launch value of 0 matches nothing and the spinner keeps its default
            // position.
            var position = -1
            for ((index, item) in data.withIndex()) {
                if (item.id == typeOfFunding) {
                    position = index
                    break
                }
            }
            if (position != -1) {
                mSpTypeFunding.setSelection(position)
            }
            mEtOtheTypeFunding.setText(fundingText)
            // The hide flag is read after the funding setup. The resulting about-layout visibility
            // is then copied onto the mobile, nationality and residence views below.
            mIsHideAboutSection = intent.getBooleanExtra("Is_Hide_About_Section", false)
            if (mIsHideAboutSection) {
                mLlAboutLayout.visibility = View.GONE
                mTvYourAddress.text = getString(R.string.as_norvora_account_holder)
            } else {
                if (!mIsHideAboutSection) {
                    mLlAboutLayout.visibility = View.VISIBLE
                    mTvYourAddress.text = getString(R.string.your_address)
                }
            }
            mEtMobileNumber.visibility = mLlAboutLayout.visibility
            mTvMobileNo.visibility = mLlAboutLayout.visibility
            mTvNationality.visibility = mLlAboutLayout.visibility
            mTvResidence.visibility = mLlAboutLayout.visibility
            mNatinality.visibility = mLlAboutLayout.visibility
            mResidencell.visibility = mLlAboutLayout.visibility
        }
    }
    /**
     * Shared between the update handler and the OTP callback. The contract, callback and launcher
     * below are property initialisers, so they run at construction, before the activity starts,
     * which registerForActivityResult requires. They are declared in that order because each one
     * uses the ones before it.
     */
    private val mSaveUserProfileRequest = SaveUserProfileRequest()

    /**
     * Subscribes to the view model's LiveData. The chain runs like this: the OTP response opens
     * the OTP screen, the edit response saves preferences and asks for a refresh token, and the
     * refresh-token response finishes the screen. A null value in any of them shows a server-error
     * dialog.
     */
    private fun addDefaultEventObserver() {

        val generateOtpDataResponseObserver = Observer<ApiStatusReponse<ResendOtpResponse>?> { response ->
            when (response) {
                null -> {
                    createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
                }
                else -> {
                    if (response.data.status) {
                        // Too many OTP attempts ends the edit. After the dialog is dismissed, the
                        // dashboard opens and finishAffinity closes this activity and those below
                        // it in the task with the same affinity.
                        if(response.data.data?.isOtpAttemptExceed==true){
                            Utils.getAlertDialog(
                                this,
                                response.data.data?.message ?: getString(R.string.internal_server_error),
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                    startActivity(
                                        DashboardActivity.launchDashboardActivity(this)
                                    )
                                    finishAffinity()
                                }, false).show()
                        }
                        else{mOtpActivity.launch(this)}
                    } else {
                        createTextNonCancelableAlertDialog(this, response.data.data?.message ?: getString(R.string.internal_server_error), null)
                    }

                }
            }
        }
        // Observers are bound to this activity's lifecycle, so they only receive values while it
        // is at least started.
        editUserProfileViewModel.mGenerateOtpResponse.observe(this, generateOtpDataResponseObserver)

        val updateProfileObserver = Observer<ApiStatusReponse<CommonMessageResponse>?> { response ->
            when (response) {
                null -> {
                    showProgress(false)
                    createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
                }
                else -> {
                    if (response.data.status) {
                        // Preferences are written from the on-screen fields, so the next opening
                        // reads the saved values.
                        profileUpdateStatus = response.data.data?.message ?: ""
                        SharedPref.write("firstName", mEtFirstName.text.toString())
                        SharedPref.write("birthdate", mBirthDate)
                        // The nationality and residence keys are written under both the plain
                        // names and the Key names.
                        SharedPref.write("nationality", mNationalityKey)
                        SharedPref.write("country_of_residence", mResidenceKey)
                        SharedPref.write("nationalityKey", mNationalityKey)
                        SharedPref.write("country_of_residenceKey", mResidenceKey)
                        SharedPref.write("lastName", mEtLastName.text.toString())
                        SharedPref.write("userClientDisplayName", mEtDisplayName.text.toString())
                        SharedPref.write("postcode", mEtPostCode.text.toString())
                        SharedPref.write("city", mEtCity.text.toString())
                        SharedPref.write("userPostCodeCareSeeker", mEtPostCodeCareSeeker.text.toString())
                        SharedPref.write("address1", mEtAddress.text.toString())
                        SharedPref.write("address2", mEtAddress2.text.toString())
                        SharedPref.write("mobile", mEtMobileNumber.text.toString())
                        SharedPref.write("country", mCountry)
                        // The screen stays open until the refresh-token response arrives.
                        editUserProfileViewModel.getRefreshToken()
                    } else {
                        showProgress(false)
                        createTextNonCancelableAlertDialog(this, response.data.data?.message ?: getString(R.string.internal_server_error), null)
                    }

                }
            }
        }

        val refreshTokenChangeObserver = Observer<ApiStatusReponse<LoginResponse>?> { response ->
            when (response) {
                null -> {
                    createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
                }
                else -> {
                    if (response.data.status) {
                        // When the screen was opened with the about section hidden, the caller
                        // gets RESULT_OK with ADDRESS_FIELDS_FILLING set on the launch intent.
                        // Otherwise it finishes with no result set.
                        if (mIsHideAboutSection) {
                            setResult(Activity.RESULT_OK, intent.putExtra("ADDRESS_FIELDS_FILLING", true))
                        }
                        finish()
                    } else {
                        createTextNonCancelableAlertDialog(this, response.data.data?.message ?: getString(R.string.internal_server_error), null)
                    }

                }
            }
        }

        // The progress indicator follows the view model's flag.
        editUserProfileViewModel.showProgressbar.observe(this) {
            showProgress(it)
        }

        editUserProfileViewModel.mEditUserProfileResponse.observe(this, updateProfileObserver)

        editUserProfileViewModel.mRefreshTokenResponse.observe(this, refreshTokenChangeObserver)

        // Merges each country and nationality list into its map and rebuilds the spinner. It runs
        // after every onResume fetch, and an empty or missing list leaves that spinner unchanged.
        editUserProfileViewModel.mCountriesListResponse.observe(this) { response ->
            if (response == null) {
                createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
            } else {
                if (response.data.status) {
                    response.data.data?.let {
                        if (it.countries != null) {
                            if (it.countries.size > 0) {
                                // The current selection's key is read by position before the map
                                // is rebuilt, so a choice made before a reload is restored. On the
                                // first load the map is empty and this is null.
                                val previousResidence = countryMap.keys.elementAtOrNull(mSpResidence.selectedItemPosition)
                                // A placeholder with key and title "0" is added first so that an
                                // unset choice still has a key; the update handler treats key "0"
                                // as no choice.
                                it.countries.add(0, CountriesListResponse.CountryList("0","0"))
                                for (country in it.countries) {
                                    countryMap[country.value] = country.title
                                }
                                // sortByValue returns a new map ordered by title. Positions
                                // therefore change, so selections afterwards are set by key index.
                                countryMap = sortByValue(countryMap)

                                val countryAdapter = NationalityDropDownAdapter(this, countryMap)
                                mSpResidence.adapter = countryAdapter
                                // On the first load with no stored residence key the placeholder
                                // is selected; otherwise the residence extra is looked up among
                                // the keys. indexOf gives -1 when it is absent.
                                if (previousResidence != null) {
                                    mSpResidence.setSelection(countryMap.keys.indexOf(previousResidence))
                                } else if (mResidenceKey.isNullOrEmpty()) {
                                    val position = countryMap.keys.indexOf("0")
                                    mSpResidence.setSelection(position)
                                } else {
                                    val position = countryMap.keys.indexOf(mResidence)
                                    mSpResidence.setSelection(position)
                                }

                            }
                        }
                        if (it.nationalities != null) {
                            if (it.nationalities.isNotEmpty()) {
                                // Same merge and restore as for countries, using the nationality
                                // spinner and the nationality extra.
                                val previousNationality = nationalityMap.keys.elementAtOrNull(mSpNationality.selectedItemPosition)
                                it.nationalities.add(0, CountriesListResponse.CountryList("0","0"))
                                for (nationality in it.nationalities) {
                                    nationalityMap[nationality.value] = nationality.title
                                }
                                nationalityMap = sortByValue(nationalityMap)

                                val nationalityAdapter = NationalityDropDownAdapter(this, nationalityMap)
                                mSpNationality.adapter = nationalityAdapter
                                if (previousNationality != null) {
                                    mSpNationality.setSelection(nationalityMap.keys.indexOf(previousNationality))
                                } else if (mNationalityKey.isNullOrEmpty()) {
                                    val position = nationalityMap.keys.indexOf("0")
                                    mSpNationality.setSelection(position)
                                } else {
                                    val position = nationalityMap.keys.indexOf(mNationality)
                                    mSpNationality.setSelection(position)
                                }
                            }
                        }
                    }
                } else {
                    createTextNonCancelableAlertDialog(this, response.data.data?.message ?: getString(R.string.internal_server_error), null)
                }
            }
        }
    }

    /**
     * Registers the fixed field rules once. The care-seeker postcode and mobile rules are added in
     * the update handler instead.
     */
    private fun setReferences() {
        // Names allow 1 to 500 letters, digits, whitespace or listed punctuation. The street line
        // allows 1 to 50 characters from the same set.
        mAwesomeValidation.addValidation(this, R.id.et_first_name, "^[a-zA-Z\\d\\s!\"#$%&'()*+,\\-.\\/:;<=>?@_`|~]{1,500}$",R.string.enter_first_name)
        mAwesomeValidation.addValidation(this,R.id.et_last_name, "^[a-zA-Z\\d\\s!\"#$%&'()*+,\\-.\\/:;<=>?@_`|~]{1,500}$",R.string.enter_last_name)
        mAwesomeValidation.addValidation(this,R.id.et_street_address, "^[a-zA-Z\\d\\s!\"#$%&'()*+,\\-.\\/:;<=>?@_`|~]{1,50}$",R.string.enter_street_address)
        // City needs one leading non-whitespace character followed by 1 to 30 letters, digits or
        // whitespace, so 2 to 31 characters in all.
        mAwesomeValidation.addValidation(this,R.id.et_city, "^[\\S*][a-zA-Z\\d\\s]{1,30}$" ,R.string.enter_city)
        // Post code uses the same pattern as the care-seeker rule in the update handler, which
        // allows spaces between the outward and inward parts.
        mAwesomeValidation.addValidation(this, R.id.et_post_code, "^(([gG][iI][rR] {0,}0[aA]{2})|((([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y]?[0-9][0-9]?)|(([a-pr-uwyzA-PR-UWYZ][0-9][a-hjkstuwA-HJKSTUW])|([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y][0-9][abehmnprv-yABEHMNPRV-Y]))) {0,}[0-9][abd-hjlnp-uw-zABD-HJLNP-UW-Z]{2}))$" ,R.string._enter_post_code)
    }

    companion object {

        /**
         * Builds the launch intent, and each extra key must match what readIntentParams reads.
         * Nationality, residence, birth date, the back-icon flag and the hide flag have defaults;
         * the other parameters must be passed.
         */
        fun launchEditUserProfileActivity(
            context: Context,
            mFirstName: String,
            mLastName: String,
            mAddressLine1: String,
            mAddressLine2: String,
            mPostCode: String,
            mCity: String,
            mCountry: String,
            mMobile: String,
            mNationality: String = "",
            mResidence: String = "",
            mBirthDate: Long = 0,
            mFromShiftEditDetails: Boolean = false,
            mPostCodeCareSeeker: String,
            mDisplayName: String,
            typeofunding: Int ,
            text: String ,
            mIsHideAboutSection: Boolean = false
        ): Intent {
            val intent = Intent(context, EditUserProfileActivity::class.java)
            intent.putExtra("firstName", mFirstName)
            intent.putExtra("lastName", mLastName)
            intent.putExtra("clientDisplayName", mDisplayName)
            intent.putExtra("addressLine1", mAddressLine1)
            intent.putExtra("addressLine2", mAddressLine2)
            intent.putExtra("postCode", mPostCode)
            intent.putExtra("city", mCity)
            intent.putExtra("country", mCountry)
            intent.putExtra("mobile", mMobile)
            intent.putExtra("birthdate", mBirthDate)
            intent.putExtra("nationality", mNationality)
            intent.putExtra("residence", mResidence)
            intent.putExtra("shifteditDetails", mFromShiftEditDetails)
            intent.putExtra("post_code_care_seeker", mPostCodeCareSeeker)
            intent.putExtra("type_of_funding", typeofunding)
            intent.putExtra("funding_text", text)
            intent.putExtra("Is_Hide_About_Section", mIsHideAboutSection )
            return intent
        }
    }

// ------------------------------------
// Contract for sending/receiving data
// ------------------------------------

    private val profileMobileChangeContract = object : ActivityResultContract<Context, Intent>() {
        // Builds the OTP screen intent from the mobile box, trimmed, at launch time. The Context
        // input is not used.
        override fun createIntent(context: Context, input: Context): Intent {
            return OTPAutoFetchActivity.launchOTPAutoFetchActivity(context = this@EditUserProfileActivity,
                mMobileNumber = mEtMobileNumber.text.toString().trim(),
                mEmailId = SharedPref.read("useremailkey",""),
                first_name = mFirstName, last_name = mLastName, post_code_care_seeker = mPostCodeCareSeeker,
                funding_type_id = typeOfFunding, funding_other_text = fundingText)


        }
        // A missing result intent becomes an empty one, so the callback reads otpVerify as false
        // and nothing is saved.
        override fun parseResult(resultCode: Int, intent: Intent?): Intent {
            return intent ?: Intent()
        }
    }

// ------------------------------------
// Callback for receiving result
// ------------------------------------

    private val otpScreenActivityCallback = ActivityResultCallback<Intent> { result ->
        if (result.getBooleanExtra("otpVerify", false)) {
            // Only a verified OTP sends the request built in the update handler; the edit observer
            // then continues the save chain.
            editUserProfileViewModel.editUserProfile(mSaveUserProfileRequest)
        }
    }

// ------------------------------------
// Register for getting result back
// ------------------------------------

    private val mOtpActivity: ActivityResultLauncher<Context> =
        registerForActivityResult(profileMobileChangeContract, otpScreenActivityCallback)

}
