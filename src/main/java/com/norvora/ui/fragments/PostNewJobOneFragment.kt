/*
 * Runs the first step of a job-posting form for a care recipient and copies the entered values
 * into the host PostNewJobActivity's mTellUsYourNeedRequest. onViewCreated calls initUI, then
 * initData, then setListener, and that order is needed because the later two read lateinit views
 * that only initUI assigns. Pressing Next runs two checks. validate() first marks blank required
 * fields inline, and then mAwesomeValidation checks the postcode pattern and reports its errors in
 * a dialog. On success the activity's viewPager moves to the next page, and any host other than
 * PostNewJobActivity makes the casts fail.
 */
package com.norvora.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.spannableText
import com.norvora.ui.activities.PostNewJobActivity

class PostNewJobOneFragment : Fragment() {

    private lateinit var mBtnNext: Button
    private lateinit var mTvTitle: TextView
    private lateinit var mFirstName: TextView
    private lateinit var mLastName: TextView
    private lateinit var mPostCode: EditText
    private lateinit var mAge: EditText
    private lateinit var mFullName: EditText
    private lateinit var mPostCodeLabel: TextView
    private lateinit var mFirstNameOfCare: EditText
    private lateinit var mLastNameOfCare: EditText
    /**
     * This is created in initData, and the postcode pattern rule is removed and then re-added on
     * every Next click.
     */
    private lateinit var mAwesomeValidation: AwesomeValidation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_post_jobs_step_one, container, false)
    }

    /**
     * initUI must run before initData and setListener, because both of those read views that
     * initUI binds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEventForFaceBookAnalytics(getString(R.string.event_postnewjobone))
        initUI(view)
        initData()
        setListener()
    }

    private fun initData() {
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
        val postCodeOfCase = getString(R.string._post_code_where_case_is_required)
        val firstName = getString(R.string.first_name_of_case_recipient)
        val lastName = getString(R.string.last_name_of_case_recipient)
        mFirstName.text = getCompulsorySpannedText(firstName)
        mLastName.text = getCompulsorySpannedText(lastName)
        // The range passed is only the final character, so a label of 12 characters gets indices
        // 11 to 12. getCompulsorySpannedText passes the same range for the two name labels.
        mPostCodeLabel.text =
            postCodeOfCase.spannableText(postCodeOfCase.length - 1, postCodeOfCase.length)
        val activity = requireActivity() as PostNewJobActivity
        // When the activity has no onInviteToJobFlowModel, the title keeps its text from the
        // layout. Otherwise a non-blank carerDisplayName is used, and failing that the carer's
        // first and last names joined by one space.
        activity.onInviteToJobFlowModel?.let { flowModel ->
            mTvTitle.text = getString(
                R.string.msg_help_carer_to_know_about_requirements, when {
                    flowModel.carerDisplayName?.isNotBlank() == true -> {
                        flowModel.carerDisplayName
                    }
                    else -> {
                        flowModel.carerFirstName + " " + flowModel.carerLastName
                    }
                }
            )
        }
    }

    private fun getCompulsorySpannedText(text: String): SpannableString {
        return text.spannableText(text.length - 1, text.length)
    }

    private fun setListener() {
        // The cast throws unless the fragment is attached to a PostNewJobActivity, and the click
        // handlers below reuse this captured reference.
        val activity = this.activity as PostNewJobActivity
        mAge.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.age))
        }
        mPostCode.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.post_code))
        }
        mFirstNameOfCare.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.first_name_of_case_recipient_key))
        }
        mLastNameOfCare.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.last_name_of_case_recipient_key))
        }
        mBtnNext.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.tell_us_your_need_first_key))

            // The rule is dropped first so that each click checks only the current input. A
            // postcode cleared since the last click then carries no pattern rule into this pass.
            mAwesomeValidation.removeValidation(R.id.et_tuyn_postcode, requireActivity())
            // UK postcode format is only checked when a postcode was entered
            if (!mPostCode.text.isBlank()) {
                mAwesomeValidation.addValidation(
                    getActivity(),
                    R.id.et_tuyn_postcode,
                    "^(([gG][iI][rR] {0,}0[aA]{2})|((([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y]?[0-9][0-9]?)|(([a-pr-uwyzA-PR-UWYZ][0-9][a-hjkstuwA-HJKSTUW])|([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y][0-9][abehmnprv-yABEHMNPRV-Y]))) {0,}[0-9][abd-hjlnp-uw-zABD-HJLNP-UW-Z]{2}))$",
                    R.string.err_post_code
                )
            }

            // validate() gates the pattern check. It returns false for a blank postcode, so
            // whenever this branch is entered, the pattern rule has been added above.
            if (validate()) {
                if (mAwesomeValidation.validate()) {
                    activity.mTellUsYourNeedRequest.fullNameOfCare = mFullName.text.toString()
                    val im = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                    im.hideSoftInputFromWindow(requireView().windowToken, 0)

                    // Age is optional here. When it is empty, ageOfCare keeps whatever value the
                    // shared request already held.
                    if (mAge.text.toString().isNotEmpty()) {
                        activity.mTellUsYourNeedRequest.ageOfCare = mAge.text.toString().toInt()
                    }
                    activity.mTellUsYourNeedRequest.postCodeOfCare = mPostCode.text.toString()
                    // The account postcode saved under "postcode" is copied only when
                    // "isUserLogin" reads true. Otherwise the field is set to an empty string.
                    activity.mTellUsYourNeedRequest.client_address_postcode =
                        if (SharedPref.read("isUserLogin", false)) SharedPref.read(
                            "postcode",
                            ""
                        ) else ""
                    activity.mTellUsYourNeedRequest.firstNameOfCare =
                        mFirstNameOfCare.text.toString()
                    activity.mTellUsYourNeedRequest.lastNameOfCare = mLastNameOfCare.text.toString()
                    activity.mTellUsYourNeedRequest.postCodeOfCare = mPostCode.text.toString()
                    // Index 1 is the second page of the pager, and true makes the move animate.
                    activity.viewPager.setCurrentItem(1, true)
                } else {
                    // The errors are read before clear() is called, so the dialog still shows them
                    // even though the validator's state is reset for the next attempt.
                    val customErrors = mAwesomeValidation.getErrors()
                    mAwesomeValidation.clear()
                    activity.createTextNonCancelableAlertDialog(
                        activity,
                        getString(R.string.validation_error_messages, customErrors),
                        null
                    )
                }
            }
        }
    }

    /**
     * Checks first name, last name and postcode in that order, setting an error on each blank
     * field and clearing it on each filled one. Focus goes only to the first failing field. For
     * example, with the first name filled and the last name and postcode blank, both blank fields
     * get errors, focus lands on the last name, and the method returns false.
     */
    private fun validate(): Boolean {
        var valid = true

        if (mFirstNameOfCare.text.isBlank()) {
            mFirstNameOfCare.error = getString(R.string.error_first_name)
            mFirstNameOfCare.requestFocus()
            valid = false
        } else {
            mFirstNameOfCare.error = null
        }
        if (mLastNameOfCare.text.isBlank()) {
            mLastNameOfCare.error = getString(R.string.error_surname)
            if (valid) {
                mLastNameOfCare.requestFocus()
            }
            valid = false
        } else {
            mLastNameOfCare.error = null
        }
        if (mPostCode.text.isBlank()) {
            mPostCode.error = getString(R.string.error_post_code_care_required)
            if (valid) {
                mPostCode.requestFocus()
            }
            valid = false
        } else {
            mPostCode.error = null
        }
        return valid
    }

    /**
     * Binds the lateinit view fields from the inflated layout. mAwesomeValidation is the one field
     * not set here, because initData creates it.
     */
    private fun initUI(view: View) {
        mTvTitle = view.findViewById(R.id.tvTitle)
        mFirstName = view.findViewById(R.id.tvFirstName)
        mLastName = view.findViewById(R.id.tvLastName)
        mBtnNext = view.findViewById(R.id.btnNext)
        mFullName = view.findViewById(R.id.et_tuyn_full_name)
        mPostCode = view.findViewById(R.id.et_tuyn_postcode)
        mFirstNameOfCare = view.findViewById(R.id.et_tuyn_first_name_care)
        mLastNameOfCare = view.findViewById(R.id.et_tuyn_last_name_care)
        mAge = view.findViewById(R.id.et_tuyn_age)
        mPostCodeLabel = view.findViewById(R.id.tv_tuyn_post_code)
    }

    /**
     * Adds the same postcode pattern rule and message that the Next handler adds. It needs
     * initData to have run first, since mAwesomeValidation is lateinit.
     */
    private fun setReferences() {
        mAwesomeValidation.addValidation(
            getActivity(),
            R.id.et_tuyn_postcode,
            "^(([gG][iI][rR] {0,}0[aA]{2})|((([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y]?[0-9][0-9]?)|(([a-pr-uwyzA-PR-UWYZ][0-9][a-hjkstuwA-HJKSTUW])|([a-pr-uwyzA-PR-UWYZ][a-hk-yA-HK-Y][0-9][abehmnprv-yABEHMNPRV-Y]))) {0,}[0-9][abd-hjlnp-uw-zABD-HJLNP-UW-Z]{2}))$",
            R.string.err_post_code
        )
    }
}
