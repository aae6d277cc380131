/*
 * Third step of posting a care job. It collects languages, experience, expertise, driver and pet
 * choices, support needs and funding, plus contact and password details when the user is not
 * logged in, and writes them into the request object held by the hosting PostNewJobActivity.
 * onViewCreated sets things up in a fixed order: language map from SharedPref, view lookup,
 * funding spinner, chips built from enums and the map, labels and validation, then listeners and
 * observers. On submit, each checked chip's position is mapped back to an enum key, guest input is
 * validated, and generatePreview turns the shared request into a preview passed as JSON to
 * JobDetailsActivity. An observer on the ViewModel's response shows a success dialog or an error
 * alert.
 */
package com.norvora.ui.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.enums.ClientAppTYCRDriverAndPet
import com.norvora.base.enums.ClientAppTYCRGeneralExpertise
import com.norvora.base.enums.ClientAppTYCRSpecificExpertise
import com.norvora.base.enums.ExperienceEnum
import com.norvora.base.enums.QCCareTypeEnum
import com.norvora.base.enums.TellUsYouNeedSupport
import com.norvora.base.enums.getDayTypeEnum
import com.norvora.base.networking.responses.CarerSearchAddressListResponse
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.base.networking.responses.DaysJobDetails
import com.norvora.base.networking.responses.HourlyDay
import com.norvora.base.networking.responses.TellUsYourNeedDetailsResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.ValidationPatterns
import com.norvora.base.utils.getBalloon
import com.norvora.base.utils.hideKeyboardFrom
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.spannableText
import com.norvora.base.utils.toUnix
import com.norvora.ui.activities.ActivityPostJobsDialog
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.JobDetailsActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.activities.SearchAddressActivity
import com.norvora.ui.adapters.WorkingStatusAdapter
import com.norvora.ui.viewModels.TellUsYourNeedViewModel
import com.norvora.widget.ListWidgetProvider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.skydoves.balloon.showAlignTop

import org.json.JSONObject

/**
 * The fragment must be hosted by PostNewJobActivity; several methods cast the activity or context
 * to it and read or write its mTellUsYourNeedRequest, which this step shares with the other steps.
 */
class PostNewJobThreeFragment : Fragment() {

    /**
     * The chip groups below are filled by addChips in enum or map order, and the submit handler
     * relies on a chip's child index matching that same order.
     */
    private lateinit var mChipGroupGeneral: ChipGroup
    private lateinit var mChipGroupLangauges: ChipGroup
    private lateinit var mChipGroupPetFrendly: ChipGroup
    private lateinit var mChipGroupDriverRequried: ChipGroup
    private lateinit var mChipGroupSpecific: ChipGroup
    private lateinit var mChipGroupSupport: ChipGroup
    private lateinit var mChipExperiences: ChipGroup
    private lateinit var mEtOtheTypeFunding: EditText
    private lateinit var mSpTypeFunding: Spinner
    /**
     * Shown and hidden by the last language chip's listener set up in initData.
     */
    private lateinit var mEtOtherLangauges: EditText
    private lateinit var mChipOtherLangauges: Chip

    private lateinit var mEtHoursPerWeek: EditText
    private lateinit var mEtDisplayName: EditText
    private lateinit var mEtSpecificRequirements: EditText
    private lateinit var mEtJobDetails: EditText
    private lateinit var mEtAddress: EditText
    private lateinit var mEtAddress2: EditText
    private lateinit var mEtPostCode: EditText
    private lateinit var mEtCity: EditText
    private lateinit var mEtCountry: EditText
    private lateinit var mBtnSubmit: Button
    private lateinit var newJobActivity: PostNewJobActivity
    private lateinit var mImgClose: ImageView
    private lateinit var mTvAddress: TextView
    private lateinit var mTvPostcode: TextView
    private lateinit var mTvCity: TextView
    private lateinit var mTvTypeofunding: TextView
    private lateinit var mInfoBtn: ImageView

    /**
     * These four start empty and are copied into the address fields by initData.
     */
    private var mAddressLine1 = ""
    private var mAddressLine2 = ""
    private var mPostCode = ""
    private var mCity = ""

    /**
     * Language id to display name, filled from the "tuycr_lang" JSON by getLanguageList_2 before
     * addChips builds one chip per entry in iteration order.
     */
    var languageList = mutableMapOf<Int, String>()
    /**
     * Reused on every submit; generatePreview overwrites its data before serialising it.
     */
    var mPreivewResponse = TellUsYourNeedDetailsResponse()

    //for user detials
    private lateinit var mUserInfoLayout: LinearLayout
    private lateinit var mFirstName: EditText
    private lateinit var mLastName: EditText
    private lateinit var mEmailId: EditText
    private lateinit var mEtPassword: EditText
    private lateinit var mMobileNumber: EditText
    private lateinit var mTerms: CheckBox
    private lateinit var mCarerName: CheckBox
    /**
     * Created in initData and given its rules in setReferences, so initData must run first.
     */
    private lateinit var mAwesomeValidation: AwesomeValidation

    private lateinit var mFirstNameLabel: TextView
    private lateinit var mLastNameLabel: TextView
    private lateinit var mEmailIdLabel: TextView
    private lateinit var mEtPasswordLabel: TextView
    private lateinit var mMobileNumberLabel: TextView
    private lateinit var mTermsLabel: TextView
    private lateinit var mEtSearchAddress: TextView
    private lateinit var tellUsYourNeedViewModel: TellUsYourNeedViewModel
    val gson = Gson()
    /**
     * Funding types for the spinner; index 0 is a placeholder added in initTypeFundindData, so a
     * spinner position is also an index into this list.
     */
    var data = mutableListOf<ClientAppGetconfigResponse.FundingType>()
    /**
     * Fills the funding spinner from the JSON cached under "funding_types". A placeholder with a
     * null id is inserted at index 0, so a list of three types becomes four rows and position 0
     * means nothing chosen. If the cache is blank the adapter is never set and data stays empty.
     */
    private fun initTypeFundindData() {

        val fundingTypes = SharedPref.read("funding_types", "")
        if (fundingTypes.isNotBlank()) {
            val fundingType =
                gson.fromJson<MutableList<ClientAppGetconfigResponse.FundingType>>(
                    fundingTypes,
                    object : TypeToken<MutableList<ClientAppGetconfigResponse.FundingType>>() {}.type
                )
            data = fundingType
            // Inserting at 0 shifts every real type down by one, keeping spinner positions and
            // list indices aligned.
            data.add(0, ClientAppGetconfigResponse.FundingType(null, getString(R.string.select_type_funding)))
            mSpTypeFunding.adapter = WorkingStatusAdapter(requireActivity(), data.toTypedArray())
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A cast, so hosting this fragment in any other activity throws ClassCastException here.
        newJobActivity = activity as PostNewJobActivity
        // Scoped to this fragment, so the ViewModel and its LiveData live as long as this fragment
        // does.
        tellUsYourNeedViewModel = ViewModelProviders.of(this).get(TellUsYourNeedViewModel::class.java)

        val root = inflater.inflate(R.layout.fragment_post_jobs_step_three, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEventForFaceBookAnalytics(getString(R.string.event_postnewjobthree))

        // Order matters: the language map must exist before addChips, views must be found before
        // any use, and initData must follow addChips because it looks up the last language chip.
        getLanguageList_2()
        initUI(view)
        initTypeFundindData()
        addChips()
        initData()
        // setReferences adds validation rules to the validator that initData creates.
        setReferences()
        setListener()
        addViewModelObservers()
    }

    /**
     * Builds every chip group in code with 10dp padding. Chip order is what the submit handler
     * later decodes by index: experiences and expertise follow enum declaration order, and
     * languages follow languageList's iteration order.
     */
    private fun addChips() {

        for (key: Int in languageList.keys) {
            val chip = Chip(requireContext())
            val paddingDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F, resources.displayMetrics
            ).toInt()
            chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            // A missing name falls back to an empty label instead of null.
            chip.text = languageList[key] ?: ""
            mChipGroupLangauges.addView(chip)
        }
        for (i in ExperienceEnum.values().indices) {
            val chip = Chip(requireContext())
            val paddingDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F, resources.displayMetrics
            ).toInt()
            chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            chip.text = ExperienceEnum.values()[i].value
            mChipExperiences.addView(chip)
        }
        for (i in ClientAppTYCRSpecificExpertise.values().indices) {
            val chip = Chip(requireContext())
            val paddingDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F, resources.displayMetrics
            ).toInt()
            chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            // The chip shows originalName while the submit handler sends keyValue for the same
            // index.
            chip.text = ClientAppTYCRSpecificExpertise.values()[i].originalName
            mChipGroupSpecific.addView(chip)
        }

        for (i in ClientAppTYCRGeneralExpertise.values().indices) {
            val chip = Chip(requireContext())
            val paddingDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F, resources.displayMetrics
            ).toInt()
            chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            chip.text = ClientAppTYCRGeneralExpertise.values()[i].keyValue
            mChipGroupGeneral.addView(chip)
        }

        // The driver and pet groups are both built from ClientAppTYCRDriverAndPet, so their chip
        // counts and index meanings are identical.
        for (i in ClientAppTYCRDriverAndPet.values().indices) {
            val chip = Chip(requireContext())
            val paddingDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F, resources.displayMetrics
            ).toInt()
            chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            chip.text = ClientAppTYCRDriverAndPet.values()[i].keyValue
            mChipGroupDriverRequried.addView(chip)
        }

        for (i in ClientAppTYCRDriverAndPet.values().indices) {
            val chip = Chip(requireContext())
            val paddingDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F, resources.displayMetrics
            ).toInt()
            chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            chip.text = ClientAppTYCRDriverAndPet.values()[i].keyValue
            mChipGroupPetFrendly.addView(chip)
        }

    }

    /**
     * Attaches every listener for this step: funding spinner, submit button, terms label, info
     * balloon, scrolling inside the requirements box, and the checkbox that copies care-recipient
     * names.
     */
    private fun setListener() {

        val mActivity = activity as PostNewJobActivity

        mSpTypeFunding.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The free-text funding box is shown only when the last spinner row is selected,
                // e.g. row 4 of a 5-row list. Switching away clears its text so stale input is not
                // submitted.
                mEtOtheTypeFunding.setVisible(position == mSpTypeFunding.count - 1)
                if (mEtOtheTypeFunding.visibility == View.GONE) {
                    mEtOtheTypeFunding.text.clear()
                }
            }
        }


        // Reads every chip group, writes the results into the shared request, then either previews
        // directly for a logged-in user or validates the guest fields first.
        mBtnSubmit.setOnClickListener {

            logEventForGoogleFBAnalytics(getString(R.string.event_job3_submit))


            val tellUsYourNeedsSupport = TellUsYouNeedSupport.values()
            val tellUsYourSpecifiExpertise = ClientAppTYCRSpecificExpertise.values()
            val tellUsYourGeneralExpertise = ClientAppTYCRGeneralExpertise.values()

            val whatExperienceList = arrayListOf 	<String>()
            val specificexpertiseList = arrayListOf <String>()
            val generalexpertiseList = arrayListOf <String>()
            val languageList = arrayListOf <Int>()
            val experienceList = arrayListOf <Any>()


            // Index k of a checked experience chip is mapped to ExperienceEnum.values()[k].key,
            // which works because addChips created the chips in that enum's order.
            val childCountWhatIsYourExperience = mChipExperiences.childCount
            if (childCountWhatIsYourExperience > 0) {
                for (k in 0.until(childCountWhatIsYourExperience)) {
                    val chip = mChipExperiences.getChildAt(k) as Chip
                    if (chip.isChecked) {
                        experienceList.add(ExperienceEnum.values()[k].key)
                    }
                }
            }


            val languagechildCount = mChipGroupLangauges.childCount
            for (k in 0.until(languagechildCount)) {
                val chip = mChipGroupLangauges.getChildAt(k) as Chip
                if (chip.isChecked) {
                    // The id sent is the chip position plus 3, e.g. the chip at index 2 gives 5;
                    // the keys read into languageList are not used here.
                    languageList.add(k + 3)
                }
            }


            // Stays 0 when no chip is checked; otherwise it is the chip position plus 1, and if
            // several are checked the highest position wins.
            var drivenRequired = 0
            val driverChildCount = mChipGroupDriverRequried.childCount
            for (k in 0.until(driverChildCount)) {
                val chip = mChipGroupDriverRequried.getChildAt(k) as Chip
                if (chip.isChecked) {
                    drivenRequired = k + 1
                }
            }

            var petFriencly = 0
            val petFriendlyCount = mChipGroupPetFrendly.childCount
            for (k in 0.until(petFriendlyCount)) {
                val chip = mChipGroupPetFrendly.getChildAt(k) as Chip
                if (chip.isChecked) {
                    petFriencly = k + 1
                }
            }


            // Builds a comma-separated string of the checked support keys, e.g. chips 0 and 2
            // checked give "key0,key2". The k>0 branch adds a comma only when something is already
            // in the string; k==0 always comes first, so it just assigns. Chip index k must match
            // TellUsYouNeedSupport's order.
            var qrSupport = ""
            val childCountWhatSupportyouNeed = mChipGroupSupport.childCount
            for (k in 0.until(childCountWhatSupportyouNeed)) {
                val chip = mChipGroupSupport.getChildAt(k) as Chip
                if (chip.isChecked) {
                    // The same keys also go into a list that generatePreview stores as
                    // supportYouNeed.
                    whatExperienceList.add(tellUsYourNeedsSupport[k].keyValue)
                    qrSupport = if(k>0){
                        val splitCheck = if(qrSupport.isNotEmpty()){ "," }else{""}
                        qrSupport + splitCheck+ tellUsYourNeedsSupport[k].keyValue
                    }else{tellUsYourNeedsSupport[k].keyValue}
                }
            }


            val specificexpertisChildCount = mChipGroupSpecific.childCount
            for (k in 0.until(specificexpertisChildCount)) {
                val chip = mChipGroupSpecific.getChildAt(k) as Chip
                if (chip.isChecked) {
                    specificexpertiseList.add(tellUsYourSpecifiExpertise[k].keyValue)
                }
            }


            val generalChildCount = mChipGroupGeneral.childCount
            for (k in 0.until(generalChildCount)) {
                val chip = mChipGroupGeneral.getChildAt(k) as Chip
                if (chip.isChecked) {
                    generalexpertiseList.add(tellUsYourGeneralExpertise[k].keyValue)
                }
            }


            // Written for both logged-in users and guests; an empty selection becomes an empty
            // string because joinToString of an empty list is "".
            mActivity.mTellUsYourNeedRequest.apply {
                experienceYouHave = experienceList.joinToString(",")
                languagesList =  languageList
                generalExpertise = generalexpertiseList.joinToString (",")
                specificexpertise = specificexpertiseList.joinToString(",")
                driverRequired = drivenRequired
                this.petFriendly = petFriencly
                otherLanguages = mEtOtherLangauges.text.toString()
                hoursPerWeek = mEtHoursPerWeek.text.toString()
                this.whatSupportDoYouNeed = qrSupport
                specificRequriements = mEtSpecificRequirements.text.toString()

            }

            // A logged-in user skips funding, personal details and every validation check below.
            if (SharedPref.read("isUserLogin", false)) {
                mActivity.mTellUsYourNeedRequest.userId = SharedPref.read("useridkey", 0)
                generatePreview(whatExperienceList)
            } else {
                mActivity.mTellUsYourNeedRequest.yourFirstName = mFirstName.text.toString()
                mActivity.mTellUsYourNeedRequest.yourLastName = mLastName.text.toString()
                mActivity.mTellUsYourNeedRequest.displayName= mEtDisplayName.text.toString()
                mActivity.mTellUsYourNeedRequest.yourEmailId = mEmailId.text.toString()
                mActivity.mTellUsYourNeedRequest.mobileNumber = mMobileNumber.text.toString()
                // Position 0 is the placeholder, so funding id and other-text are set only for a
                // real choice; a null id falls back to 0.
                if(mSpTypeFunding.selectedItemPosition>0){
                    mActivity.mTellUsYourNeedRequest.fundingTypeId = data[mSpTypeFunding.selectedItemPosition].id ?: 0
                    mActivity.mTellUsYourNeedRequest.fundingOtherText = mEtOtheTypeFunding.text.toString()
                }else{
                    mActivity.mTellUsYourNeedRequest.fundingTypeId = null
                    mActivity.mTellUsYourNeedRequest.fundingOtherText = null
                }

                // Runs after the funding fields are copied, so the request already holds the blank
                // other-text when this alert returns early.
                if(mEtOtheTypeFunding.isVisible && mEtOtheTypeFunding.text.isBlank()){
                    (requireActivity() as BaseActivity).createTextNonCancelableAlertDialog(requireActivity(),  getString(R.string.enter_other_type_funding),null)
                    mEtOtheTypeFunding.requestFocus()
                    return@setOnClickListener
                }

                // Checks run in a fixed order: password present, then the validator's rules, then
                // the terms box. Only the first failure is reported, and the preview opens only
                // when all three pass.
                if (!mEtPassword.text.isNullOrEmpty()) {
                    if (mAwesomeValidation.validate()) {
                        if (mTerms.isChecked) {

                            generatePreview(whatExperienceList)

                        } else mActivity.createTextNonCancelableAlertDialog(
                            mActivity,
                            getString(R.string.terms_and_conditions),
                            null
                        )
                    } else {

                        // The errors are read before clear(), so the alert still contains them.
                        val erroMessage = mAwesomeValidation.errors

                        mAwesomeValidation.clear()
                        mActivity.createTextNonCancelableAlertDialog(
                            mActivity,
                            getString(R.string.validation_error_messages, erroMessage),
                            null
                        )
                    }
                } else {

                    mActivity.createTextNonCancelableAlertDialog(
                        mActivity,
                        getString(R.string.password_requried),
                        null
                    )
                }
            }
        }

        // Tapping the label toggles the checkbox, so the label works as part of the control.
        mTermsLabel.setOnClickListener {
            mTerms.isChecked = !mTerms.isChecked
        }

        // The balloon is built once here and then reused on every tap of the info button.
        val info = getBalloon(
            NorvoraApp.INSTANCE,
            getString(R.string.req_info_hint),
            R.color.colorOnSurface
        )

        mInfoBtn.setOnClickListener {
            mInfoBtn.showAlignTop(info)
        }

        // While this box has focus, the parent is stopped from intercepting touches so the box can
        // scroll its own text. Lifting or cancelling the touch hands control back to the parent.
        mEtSpecificRequirements.setOnTouchListener(View.OnTouchListener { v, event ->
            if (mEtSpecificRequirements.hasFocus()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        return@OnTouchListener false
                    }
                }
            }
            // Returning false lets the EditText still handle the event itself, for scrolling and
            // cursor placement.
            false
        })

        // When checked, fills the guest name fields from the care recipient's names already stored
        // in the request, skipping any that are null or empty. Unchecking leaves the fields as
        // they are.
        mCarerName.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                if(mActivity.mTellUsYourNeedRequest.firstNameOfCare.isNullOrEmpty().not())
                    mFirstName.setText(mActivity.mTellUsYourNeedRequest.firstNameOfCare)
                if(mActivity.mTellUsYourNeedRequest.lastNameOfCare.isNullOrEmpty().not())
                    mLastName.setText(mActivity.mTellUsYourNeedRequest.lastNameOfCare)
            }
        }

        // Either touching outside the balloon or tapping it closes it.
        info.setOnBalloonOutsideTouchListener { _, _ -> info.dismiss() }
        info.setOnBalloonClickListener { info.dismiss() }

    }

    /**
     * Builds the preview response from the shared request and opens JobDetailsActivity with it. It
     * is called only after the submit handler has filled the request, and supportYouNeed is the
     * list of support keys that handler collected.
     */
    private fun generatePreview(supportYouNeed: ArrayList<String>) {
        val preview = TellUsYourNeedDetailsResponse.TellUsYourNeeds()
        // An empty experience string splits into a one-element list holding "", not an empty list.
        preview.what_experience_should_you_have =
            newJobActivity.mTellUsYourNeedRequest.experienceYouHave.split(",").toMutableList()
        preview.number_of_hours_per_week =
            newJobActivity.mTellUsYourNeedRequest.number_of_hours_per_week.toString()
        preview.number_of_night_per_week =
            newJobActivity.mTellUsYourNeedRequest.number_of_night_per_week.toString()
        preview.postedDate = System.currentTimeMillis().toUnix().toDouble()
        preview.id = 0
        // Safe calls: if careRecipentDetails or careInfo is null, these assignments are skipped.
        preview.careRecipentDetails?.ageOfCareRecipient =
            newJobActivity.mTellUsYourNeedRequest.ageOfCare
        preview.careInfo?.careToStartCare =
            newJobActivity.mTellUsYourNeedRequest.careToStart
        // The start date is copied only when careToStartCare is 3 and a date was given.
        if (preview.careInfo?.careToStartCare == 3) {
            if (newJobActivity.mTellUsYourNeedRequest.startCareDate.isNullOrEmpty().not()) {
                preview.careInfo?.startToCareDate =
                    newJobActivity.mTellUsYourNeedRequest.startCareDate
            }
        }
        preview.isTheCare = newJobActivity.mTellUsYourNeedRequest.isTheCare
        preview.typeOfCare = newJobActivity.mTellUsYourNeedRequest.typeOfCare


        // The fixed end date is copied only when isTheCare is 2 and the date is not 0.
        if (preview.isTheCare == 2) {
            if (newJobActivity.mTellUsYourNeedRequest.fixedEndCareDate != 0L) {
                preview.fixedEndCareDate =
                    newJobActivity.mTellUsYourNeedRequest.fixedEndCareDate
            }
        }
        // A logged-in user's preview uses the stored care-recipient names and mobile number; a
        // guest's uses the names typed into this step, shown as the care names.
        if (SharedPref.read("isUserLogin", false)) {
            preview.firstNameOfCare = newJobActivity.mTellUsYourNeedRequest.firstNameOfCare
            preview.lastNameOfCare = newJobActivity.mTellUsYourNeedRequest.lastNameOfCare
            preview.mobileNumber = newJobActivity.mTellUsYourNeedRequest.mobileNumber
        } else {
            preview.firstNameOfCare = newJobActivity.mTellUsYourNeedRequest.yourFirstName
            preview.lastNameOfCare = newJobActivity.mTellUsYourNeedRequest.yourLastName
        }
        preview.postCodeOfCare =
            newJobActivity.mTellUsYourNeedRequest.postCodeOfCare
        preview.specificRequirements =
            newJobActivity.mTellUsYourNeedRequest.specificRequriements

        preview.supportYouNeed =  supportYouNeed
        // A day is added when typeOfCare is 4 regardless of its shifts. Otherwise it is added only
        // if at least one shift has a start time, end time or value that is not empty. For
        // example, a day whose shifts all have empty fields is dropped unless typeOfCare is 4.
        for (j in newJobActivity.mTellUsYourNeedRequest.days) {
            var shiftValuesAvailable = false
            for (k in j.shift) {
                if (!k.shiftStartTime.isNullOrEmpty() || !k.shiftEndTime.isNullOrEmpty() || !k.shiftValue.isNullOrEmpty()) {
                    shiftValuesAvailable = true
                }
            }
            if (shiftValuesAvailable && preview.typeOfCare != 4) {
                val days = DaysJobDetails()
                days.day = j.day
                days.shift = j.shift
                days.dayName = j.dayName
                preview.days.add(days)
            } else if (preview.typeOfCare == 4) {
                val days = DaysJobDetails()
                days.day = j.day
                days.shift = j.shift
                days.dayName = j.dayName
                preview.days.add(days)
            }

        }

        // For PartTimeLiveIn, seven entries are built for days 1 to 7. A day the request contains
        // gets the zero string as its value; any other day gets "". For example, a request with
        // only day 3 gives seven titles, with a value only on the third.
        if (newJobActivity.mTellUsYourNeedRequest.typeOfCare == QCCareTypeEnum.PartTimeLiveIn.key) {
            preview.hourlyDays = arrayListOf()
            for (i in 1.until(8)) {
                val hourlyDays = HourlyDay()
                hourlyDays.title = i.getDayTypeEnum().initial
                // to get days
                val dayChanges = newJobActivity.mTellUsYourNeedRequest.days.firstOrNull { it.day == i }
                if (dayChanges != null) {
                    hourlyDays.value = getString(R.string.zero)
                } else {
                    hourlyDays.value = ""
                }
                preview.hourlyDays.add(hourlyDays)
                preview.isShowHoursValues = false
            }

        }



        preview.client_address_postcode =
            newJobActivity.mTellUsYourNeedRequest.client_address_postcode

        preview.job_care_value =
            newJobActivity.mTellUsYourNeedRequest.job_care_value

        // In the invite flow, the invited carer's id is copied into the request, with 0 if that id
        // is null.
        if((this@PostNewJobThreeFragment.requireActivity() as PostNewJobActivity).onInviteToJobFlowModel!=null){
            newJobActivity.mTellUsYourNeedRequest.carerId = (this@PostNewJobThreeFragment.requireActivity() as PostNewJobActivity).onInviteToJobFlowModel?.carerId ?: 0
        }

        mPreivewResponse.data = preview

        val gson = Gson()

        Log.e(
            "onInviteToJobFlowModel",
            (newJobActivity.onInviteToJobFlowModel ?: "").toString()
        )

        // The password is copied into the request only when its field is visible.
        if (mEtPassword.isVisible) {
            newJobActivity.mTellUsYourNeedRequest.yourPassword = mEtPassword.text.toString()
        }

        // The preview, the full request and the invite model are each passed as JSON strings; a
        // null invite model is serialised by Gson rather than left out.
        startActivity(
            JobDetailsActivity.launchJobDetailsActivity(
                newJobActivity, 0, true, gson.toJson(mPreivewResponse),
                gson.toJson(newJobActivity.mTellUsYourNeedRequest),
                isFromApplicants = false,
                onInviteToJobFlowModel = gson.toJson(newJobActivity.onInviteToJobFlowModel)
            )
        )

    }

    // ViewModel Observers
    private fun addViewModelObservers() {

        // Forwards the ViewModel's loading flag to the activity's progress indicator.
        tellUsYourNeedViewModel.showProgressbar.observe(viewLifecycleOwner, Observer {
            (activity as PostNewJobActivity).showProgress(it)
        })

        // Handles the ViewModel's result in three ways: null shows a generic server error; a false
        // status shows the server message or that same fallback; a true status refreshes the
        // widgets and opens the success dialog.
        tellUsYourNeedViewModel.mTellUsYourNeedResponse.observe(viewLifecycleOwner, Observer {


            if (it != null) {
                if (it.data.status) {

                    var isRegistred = false
                    if (it.data.data != null) {
                        isRegistred = it.data.data?.registredStatus ?: false
                    }
                    ListWidgetProvider.updateListWidgets()
                    ListWidgetProvider.updateMessageListWidget(newJobActivity)
                    ListWidgetProvider.updateListWidgets()

                    var mTitle = ""
                    var mSuccessMessage = ""
                    // Logged-in or newly registered users get one title and message, other guests
                    // get another. The email and password text are passed along in every case.
                    if (SharedPref.read("isUserLogin", false) || isRegistred) {

                        mTitle = getString(R.string.thank_you)
                        mSuccessMessage = getString(R.string.we_will_find_best)

                    } else {

                        mTitle = getString(R.string.thank_you_for_your_need)
                        mSuccessMessage = getString(R.string.tuyn_login_text)
                    }

                    startActivity(
                        ActivityPostJobsDialog.launchActivityPostJobsDialog(
                            context as PostNewJobActivity, mTitle,
                            mSuccessMessage, isRegistred, mEmailId.text.toString(),
                            mEtPassword.text.toString()
                        )
                    )

                } else {
                    (context as PostNewJobActivity).createTextNonCancelableAlertDialog(
                        (context as PostNewJobActivity),
                        it.data.data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
                }
            } else {
                (context as PostNewJobActivity).createTextNonCancelableAlertDialog(
                    (context as PostNewJobActivity),
                    getString(R.string.internal_server_error),
                    null
                )
            }
        })

    }

    /**
     * Looks up every view from the inflated layout. It must run before any other setup method,
     * since the lateinit fields throw if they are read before being set.
     */
    private fun initUI(view: View) {
        mTvTypeofunding = view.findViewById(R.id.tv_type_funding)
        mEtOtheTypeFunding = view.findViewById(R.id.et_other_type_funding)
        mSpTypeFunding = view.findViewById(R.id.sp_type_funding)
        mChipExperiences = view.findViewById(R.id.chip_experiences)
        mTvCity = view.findViewById(R.id.tv_city)
        mTvAddress = view.findViewById(R.id.tv_street_address)
        mTvPostcode = view.findViewById(R.id.tv_post_code)

        mImgClose = view.findViewById(R.id.img_close)
        mChipGroupLangauges = view.findViewById(R.id.chip_profile_langauge)
        mChipGroupGeneral = view.findViewById(R.id.chip_tucr_gen)
        mChipGroupSpecific = view.findViewById(R.id.chip_tucr_specific)
        mChipGroupDriverRequried = view.findViewById(R.id.chip_driver_required)
        mChipGroupPetFrendly = view.findViewById(R.id.chip_pet_frendly)
        mEtHoursPerWeek = view.findViewById(R.id.et_hours_per_week)
        mEtOtherLangauges = view.findViewById(R.id.et_profile_enter_langauges)

        // for added Address
        mEtSearchAddress = view.findViewById(R.id.tv_search)
        mEtAddress = view.findViewById(R.id.et_street_address)
        mEtAddress2 = view.findViewById(R.id.et_street_address2)
        mEtPostCode = view.findViewById(R.id.et_post_code)
        mEtCity = view.findViewById(R.id.et_city)
        mEtCountry = view.findViewById(R.id.et_country)


        // specify specific requirments
        mBtnSubmit = view.findViewById(R.id.btnSubmit)
        mEtJobDetails = view.findViewById(R.id.et_job_discription)
        mEtSpecificRequirements = view.findViewById(R.id.et_specific_requriements)

        mChipGroupSupport = view.findViewById(R.id.chip_tuyn_support)

        // for user details
        mUserInfoLayout = view.findViewById(R.id.layout_user_info)
        mFirstName = view.findViewById(R.id.et_tuyn_first_name)
        mLastName = view.findViewById(R.id.et_tuyn_last_name)
        mEtDisplayName = view.findViewById(R.id.et_display_name)
        mEmailId = view.findViewById(R.id.et_tuyn_email_id)
        mEtPassword = view.findViewById(R.id.et_tuyn_password)
        mMobileNumber = view.findViewById(R.id.et_tuyn_mobile_number)
        mTerms = view.findViewById(R.id.check_terms_condition)
        mCarerName = view.findViewById(R.id.chk_tuyn_care_name)
        mFirstNameLabel = view.findViewById(R.id.tv_tuyn_first_name)
        mLastNameLabel = view.findViewById(R.id.tv_tuyn_last_name)
        mEmailIdLabel = view.findViewById(R.id.tv_tuyn_email_id)
        mEtPasswordLabel = view.findViewById(R.id.tv_tuyn_password)
        mMobileNumberLabel = view.findViewById(R.id.tv_tuyn_mobile_number)
        mTermsLabel = view.findViewById(R.id.tuyn_terms_label)
        mInfoBtn = view.findViewById(R.id.btn_requirements_info)

    }

    /**
     * Creates the validator, fills the labels and address fields, and hooks up the last language
     * chip. The whole method is wrapped in one try, so a failure part-way leaves the later steps
     * undone.
     */
    private fun initData() {
        try {
            mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
            // LinkMovementMethod makes links in the HTML terms text respond to taps.
            mTermsLabel.movementMethod = LinkMovementMethod.getInstance()
            // The flags overload of Html.fromHtml exists only from API 24 (N); older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTermsLabel.text = Html.fromHtml(getString(R.string.user_terms), Html.FROM_HTML_MODE_LEGACY)
            } else {
                mTermsLabel.text = Html.fromHtml(getString(R.string.user_terms))
            }
            val google = getString(R.string._your_first_name)
            val lastName = getString(R.string._your_last_name)
            val emailId = getString(R.string._your_email)
            val mobileNum = getString(R.string._your_mobile_number)
            val pass = getString(R.string._your_password)
            // Each label's last character, such as a trailing asterisk, is passed to
            // spannableText. For a label of length 12 that is the range 11 to 12.
            mFirstNameLabel.text = google.spannableText(google.length - 1, google.length)
            mLastNameLabel.text = lastName.spannableText(lastName.length - 1, lastName.length)
            mEmailIdLabel.text = emailId.spannableText(emailId.length - 1, emailId.length)
            mMobileNumberLabel.text = mobileNum.spannableText(mobileNum.length - 1, mobileNum.length)
            mEtPasswordLabel.text = pass.spannableText(pass.length - 1, pass.length)

            // Only guests see the name, email, password and terms fields.
            if (SharedPref.read("isUserLogin", false)) {
                mUserInfoLayout.setVisible(false)
            }

            mEtAddress.setText(mAddressLine1)
            mEtAddress2.setText(mAddressLine2)
            mEtPostCode.setText(mPostCode)
            mEtCity.setText(mCity)
            mEtCountry.setText(getString(R.string.united_kingdom))
            if (mEtAddress2.text.isNullOrEmpty()) {
                getString(R.string.address_set3, mEtAddress.text.toString(), mEtCity.text.toString(), mEtPostCode.text.toString())
            } else {
                getString(
                    R.string.address_set2,
                    mEtAddress.text.toString(),
                    mEtAddress2.text.toString(),
                    mEtCity.text.toString(),
                    mEtPostCode.text.toString()
                )
            }

            // The clear-address button is shown only while the search box has text.
            mImgClose.setVisible(mEtSearchAddress.text.isNullOrEmpty().not())

            val tvPostcode = getString(R.string._post_code)
            mTvPostcode.text =
                tvPostcode.spannableText(tvPostcode.length - 1, tvPostcode.length)
            // Range 4 to 5 is the asterisk in "City*", and range 14 to 15 is the asterisk in
            // "Street Address*".
            mTvCity.text = "City*".spannableText(4, 5)
            mTvAddress.text = "Street Address*".spannableText(14, 15)
            mImgClose.setVisible(mEtSearchAddress.text.isNullOrEmpty().not())

            // The last language chip is taken as the "other" chip. If languageList is empty,
            // getChildAt(-1) returns null and the cast throws; the catch below absorbs it.
            mChipOtherLangauges = mChipGroupLangauges.getChildAt(languageList.size - 1) as Chip
            mChipOtherLangauges.setOnCheckedChangeListener { buttonView, isChecked ->

                mEtOtherLangauges.setVisible(mEtOtherLangauges.isVisible.not())
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Parses the "tuycr_lang" JSON object into languageList with integer keys. A key that is not a
     * number is skipped by the inner catch. A blank or invalid string makes JSONObject throw,
     * which the outer catch absorbs, leaving the map empty and producing no language chips.
     */
    private fun getLanguageList_2() {
        try{
        val str = SharedPref.read("tuycr_lang", "")
        val jsonObject = JSONObject(str)


        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            try {
                val value = jsonObject.get(key)
                languageList[key.toInt()] = value.toString()
            } catch (e: Exception) {
            }

        }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only a result code of 25 is handled. The address arrives as JSON in the "addressData" extra
     * and is copied into the fields.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 25) {
            var mAddressResponse = CarerSearchAddressListResponse.Address()
            val gson = Gson()
            val json = data?.getStringExtra("addressData")
            mAddressResponse = gson.fromJson(json, CarerSearchAddressListResponse.Address::class.java)

            mEtPostCode.setText(mAddressResponse.postcode)
            // A field filled by the lookup is locked, and one left empty stays editable. For
            // example, an address with no second line keeps that field enabled.
            mEtPostCode.isEnabled = mEtPostCode.text.isNullOrEmpty()
            mEtCity.setText(mAddressResponse.posttown)
            mEtCity.isEnabled = mEtCity.text.isNullOrEmpty()
            mEtAddress2.setText(mAddressResponse.addressline2)
            mEtAddress2.isEnabled = mEtAddress2.text.isNullOrEmpty()
            mEtAddress.setText(mAddressResponse.addressline1)
            mEtAddress.isEnabled = mEtAddress.text.isNullOrEmpty()
            mEtSearchAddress.setText(mAddressResponse.summaryLine)

            mImgClose.setVisible(mEtSearchAddress.text.isNullOrEmpty().not())
        }
    }


    /**
     * Wires address search and its clear button, then adds the guest validation rules. It must run
     * after initData, which creates mAwesomeValidation.
     */
    private fun setReferences() {
        // SETTING REFERENCE FOR SEARCH
        mImgClose.setOnClickListener {
            // Clearing empties every address field, re-enables them all for manual entry and hides
            // the button itself.
            mEtPostCode.setText("")
            mEtPostCode.isEnabled = true
            mEtCity.setText("")
            mEtCity.isEnabled = true
            mEtAddress.setText("")
            mEtAddress.isEnabled = true
            mEtAddress2.setText("")
            mEtAddress2.isEnabled = true
            mEtSearchAddress.setText("")
            mEtSearchAddress.isEnabled = true
            mImgClose.setVisible(false)
        }

        // The keyboard is hidden and the text fields lose focus before the search screen opens.
        // The current trimmed search text is passed as the starting query, and the result comes
        // back to onActivityResult.
        mEtSearchAddress.setOnClickListener { view ->
            requireActivity().hideKeyboardFrom(view)
            // add on search by post Code
            mEtSpecificRequirements.clearFocus()
            mFirstName.clearFocus()
            mLastName.clearFocus()
            mEmailId.clearFocus()
            startActivityForResult(
                SearchAddressActivity.launchSearchAddressActivity(
                    requireContext(),
                    mEtSearchAddress.text.trim().toString()
                ), 25
            )
        }
        // SETTUIG REFERENCE FOR USER DETAILS
        mAwesomeValidation.addValidation(
            activity, R.id.et_tuyn_first_name, "^[a-zA-Z\\d\\s!\"#\$%&'()*+,\\-.\\/:;<=>?@_`|~]{1,500}\$",
            R.string.first_name
        )
        mAwesomeValidation.addValidation(
            activity, R.id.et_tuyn_last_name, "^[a-zA-Z\\d\\s!\"#\$%&'()*+,\\-.\\/:;<=>?@_`|~]{1,500}\$",
            R.string.last_name
        )
        // The email must match ValidationPatterns.EMAIL.
        mAwesomeValidation.addValidation(activity, R.id.et_tuyn_email_id, ValidationPatterns.EMAIL, R.string.err_email)
        // The mobile number must be 10 to 12 characters of digits or spaces, e.g. "07700 90012"
        // passes with 11 characters.
        mAwesomeValidation.addValidation(
            activity, R.id.et_tuyn_mobile_number, "^[0-9\\s]{10,12}\$",
            R.string.mobile_number
        )
    }


}
