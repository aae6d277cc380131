/*
 * Shows one care job's details inside JobDetailsActivity, either as a preview of a job the user is
 * about to post or as a posted job fetched by id. All server traffic goes through
 * TellUsYourNeedDetailViewModel. The fragment calls its request methods and reacts to the LiveData
 * streams it observes on the view lifecycle, one of which drives the progress indicator. Every
 * display path ends in the details observer, which fills the whole layout from a
 * TellUsYourNeedDetailsResponse. In preview, the title request's reply is merged into the
 * activity's preview response and pushed into that same stream. The activity's flags isFromPreview
 * and isFromApplicants, and its shared request objects, decide which buttons, chips and fields
 * appear.
 */
package com.norvora.ui.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvora.ExpandableTextView
import com.norvora.R
import com.norvora.base.enums.ClientAppTYCRGeneralExpertise
import com.norvora.base.enums.ClientAppTYCRLangaugeCareEnum
import com.norvora.base.enums.ClientAppTYCRSpecificExpertise
import com.norvora.base.enums.DaysTypeEnums
import com.norvora.base.enums.ExperienceEnum
import com.norvora.base.enums.QCCareTypeEnum
import com.norvora.base.enums.TellUsYouNeedSupport
import com.norvora.base.networking.requests.CloseJobRequest
import com.norvora.base.networking.requests.Days
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.requests.Shift
import com.norvora.base.networking.requests.TUYNTitleRequest
import com.norvora.base.networking.requests.TellUsYourNeedDetailsRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.Carer
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.DaysJobDetails
import com.norvora.base.networking.responses.JobspostedListResponse
import com.norvora.base.networking.responses.TUYNTitleResponse
import com.norvora.base.networking.responses.TellUsYourNeedDetailsResponse
import com.norvora.base.networking.responses.TellUsYourNeedResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.getDate
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.ActivityPostJobsDialog
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.JobDetailsActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.ui.adapters.ApplicantsAdapter
import com.norvora.ui.adapters.DayWiseHoursRecyclerAdapter
import com.norvora.ui.interfaces.JobApplicantInterface
import com.norvora.ui.viewModels.TellUsYourNeedDetailViewModel
import com.norvora.widget.ListWidgetProvider
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimeZone
import kotlin.concurrent.schedule
import kotlin.text.Regex
import org.json.JSONObject

/**
 * Also receives applicant row callbacks through JobApplicantInterface; ApplicantsAdapter is given
 * this fragment as its first constructor argument.
 */
class JobDetailsFragment : Fragment(), JobApplicantInterface {
    /**
     * Text built up by expertiseItems and by the read-more listener; both reset it to empty before
     * rebuilding, so lines are not appended twice.
     */
    private var myQualification: String = ""
    private lateinit var mAdapter: ApplicantsAdapter
    /**
     * Readable names of the support items. The details observer fills this list and the read-more
     * click reads it again to show the full list. It is cleared before each refill, so a repeated
     * response does not duplicate entries.
     */
    private val supportYouNeedList = mutableListOf<String>()

    private lateinit var tvEndWhen: TextView
    private lateinit var tvEndDate: TextView


    /**
     * Not private: the delayed scroll task in the details observer reaches it through
     * this@JobDetailsFragment from a timer thread.
     */
    lateinit var mSvJobDetails: NestedScrollView
    private lateinit var tellUsYourNeedDetailViewModel: TellUsYourNeedDetailViewModel

    private lateinit var mTvTypeOfFunding: TextView
    private lateinit var mLlTypeOfFunding: LinearLayout

    private lateinit var mLlCareTypeTitleAndValue: LinearLayout
    private lateinit var mTvCareTypeTitle: TextView
    private lateinit var mTvCareTypeValue: TextView

    private lateinit var mTvJoPostedTitle: TextView
    private lateinit var mTvFullName: TextView
    private lateinit var mTvjobIdLabel: TextView
    private lateinit var mTvJobId: TextView
    private lateinit var mTvStatusChip: TextView
    private lateinit var mTvAge: TextView
    private lateinit var mTvCareType: TextView
    private lateinit var mTvPostCode: TextView
    private lateinit var mTvStartsWhen: TextView
    private lateinit var mTvJobDescription: TextView
    private lateinit var mTvSupportYouNeed: TextView
    private lateinit var mTvSupportYouNeedReadMore: TextView
    private lateinit var mTvJobLocation: TextView
    private lateinit var mTvNoOfApplicants: TextView
    private lateinit var mTvNoOfApplicant: TextView


    private lateinit var mIMGLocation: ImageView
    private lateinit var mTvJobPostedTextDate: TextView
    private lateinit var mTvPostApplicantText: TextView

    private lateinit var mSpecsLayout: ExpandableTextView
    private lateinit var mSpecificRequirementLayout: LinearLayout
    private lateinit var mSupportYouNeed: LinearLayout
    private lateinit var mCarerListLayout: LinearLayout


    private lateinit var mChipGroupItems: ChipGroup
    private lateinit var mBtnJobSubmit: Button
    private lateinit var mBtnJobClose: Button


    private lateinit var applicantRecylerView: RecyclerView
    private lateinit var mRvHourlyDay: RecyclerView
    /**
     * Shift data converted by generateDataModel; the whole list is replaced on each call.
     */
    var mHourlyJobsData = mutableListOf<Days>()
    /**
     * Serialises the activity's request objects into the JSON strings passed to
     * ActivityPostJobsDialog.
     */
    val gsonConverter: Gson = Gson()
    /**
     * Only inflates the layout; view lookups wait for onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_job_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, so it outlives view re-creation. The LiveData
        // values it holds are delivered again to the observers of the new view.
        tellUsYourNeedDetailViewModel =
            ViewModelProviders.of(this).get(TellUsYourNeedDetailViewModel::class.java)
        logEventForFaceBookAnalytics(getString(R.string.event_jobdetail))
        // Order matters. initUI binds every lateinit view, setListeners and addViewModelObservers
        // use those views, and the observers must be registered before the title request in
        // preview can deliver anything.
        initUI(view)
        setListeners()
        addViewModelObservers()

    }

    /**
     * Registers all ViewModel observers on viewLifecycleOwner, so they stop when the view is
     * destroyed. It then sets button visibility and, in preview, starts the title request that
     * leads to the first render.
     */
    private fun addViewModelObservers() {

        // The cast throws if the fragment is hosted by any other activity; every observer below
        // depends on this activity's flags and shared request objects.
        val mRootView = requireActivity() as JobDetailsActivity

        // Renders one job. A null response shows an internal-error dialog. Otherwise the layout is
        // filled, unless the server marks the reply unsuccessful outside preview. Fields are
        // written in place, so a repeat delivery overwrites earlier values.
        val tellUsYourNeedDetailsRequestObserver =
            Observer<ApiStatusReponse<TellUsYourNeedDetailsResponse>?> { response ->

                if (response != null) {
                    // In preview the status flag is not read, because the data is the locally
                    // built preview response; outside preview only a response with status true is
                    // drawn.
                    if (mRootView.isFromPreview || (response.data as TellUsYourNeedDetailsResponse).status) {
                        ListWidgetProvider.updateListWidgets()

                        // The funding row is only made visible here when a value exists; this file
                        // never hides it again.
                        if (!response.data?.data?.typeOfFunding.isNullOrEmpty()) {
                            mLlTypeOfFunding.visibility = View.VISIBLE
                            mTvTypeOfFunding.text = response.data?.data?.typeOfFunding
                        }

                        // A null count falls back to 0, so the applicant section only opens for a
                        // positive count. A new adapter is built for each such response from the
                        // carers list, or from an empty list when it is null. Its row-click lambda
                        // opens the profile directly.
                        if ((response.data?.data?.numberOfApplicent ?: 0) > 0) {
                            mTvNoOfApplicants.text = response.data?.data?.numberOfApplicent.toString()
                            mTvNoOfApplicant.text = response.data?.data?.numberOfApplicent.toString()
                            mTvNoOfApplicant.setVisible(true)
                            mCarerListLayout.setVisible(true)
                            mTvPostApplicantText.setVisible(true)
                            mAdapter =
                                ApplicantsAdapter(
                                    this,
                                    response.data?.data?.carersList ?: mutableListOf(),
                                    { _, _, _, carer -> navigateToViewProfileScreen(carer!!) }
                                )
                            applicantRecylerView.adapter = mAdapter
                        }

                        // Chip labels in order: the care family first at index 0, then the
                        // server's bubble labels for posted jobs, then whatever
                        // addTimeSelectionChips appends in preview.
                        val jobTypesList = mutableListOf<String>()
                        if (response.data?.data?.typeOfCare != 0) {
                            jobTypesList.add(0, jobType(response.data?.data?.typeOfCare))
                        }
                        // The job number and bubble labels are only shown for posted jobs.
                        if (!mRootView.isFromPreview) {

                            if (response.data?.data?.bubblesList != null && response.data?.data!!.bubblesList!!.isNotEmpty()) {
                                jobTypesList.addAll(response.data?.data?.bubblesList ?: listOf())
                            }

                            if (response.data?.data?.jobNumber != null && response.data?.data?.jobNumber?.isNotEmpty()!!) {
                                mTvjobIdLabel.setVisible(true)
                                mTvJobId.setVisible(true)
                                mTvJobId.text = response.data?.data?.jobNumber
                            }
                        }

                        addTimeSelectionChips(jobTypesList)

                        // Status codes: 1 is closed, which also hides the close button; 2 is
                        // published; 3 is pending approval. Any other value, including null, hides
                        // the chip.
                        val tempStatus = response.data?.data?.status

                        if (tempStatus == 1) {
                            mTvStatusChip.setVisible(true)
                            mBtnJobClose.setVisible(false)
                            mTvStatusChip.background =
                                ContextCompat.getDrawable(requireContext(), R.drawable.rounded_border_status_gray)
                            mTvStatusChip.text = requireContext().getString(R.string.status_closed)
                            mTvStatusChip.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(), R.color
                                        .colorStatusGray
                                )
                            )
                        } else if (tempStatus == 2) {
                            mTvStatusChip.setVisible(true)
                            mTvStatusChip.background = ContextCompat.getDrawable(
                                requireContext(), R.drawable
                                    .rounded_border_status_green
                            )
                            mTvStatusChip.text =
                                requireContext().getString(R.string.status_published)
                            mTvStatusChip.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(), R.color
                                        .colorStatusGreen
                                )
                            )
                        } else if (tempStatus == 3) {
                            mTvStatusChip.setVisible(true)
                            mTvStatusChip.background = ContextCompat.getDrawable(
                                requireContext(), R.drawable
                                    .rounded_border_status_red
                            )
                            mTvStatusChip.text =
                                requireContext().getString(R.string.status_panding_approval)
                            mTvStatusChip.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(), R.color
                                        .colorStatusRed
                                )
                            )
                        } else {
                            mTvStatusChip.setVisible(false)
                        }

                        // A dash appears only when both names are missing. Otherwise the format
                        // gets the first name and the first character of the last name, so first
                        // "Ann" and last "Lee" pass "Ann" and 'L'. A missing last name passes an
                        // empty string.
                        if (response.data?.data?.firstNameOfCare.isNullOrEmpty() &&
                            response.data?.data?.lastNameOfCare.isNullOrEmpty()
                        ) {
                            mTvFullName.setText(R.string.dash)
                        } else {
                            mTvFullName.text =
                                getString(
                                    R.string.first_last_name,
                                    response.data?.data?.firstNameOfCare,
                                    response.data?.data?.lastNameOfCare?.firstOrNull() ?: ""
                                )
                        }
                        // Preview masks the postcode to its first three characters plus "***", so
                        // "AB12 3CD" shows as "AB1***". A shorter postcode keeps all of its
                        // characters before the "***".
                        if (mRootView.isFromPreview) {
                            val postCodeOfCare = response.data?.data?.postCodeOfCare
                            if (!postCodeOfCare.isNullOrBlank()) {
                                mTvPostCode.text = postCodeOfCare.take(3) + "***"
                            } else {
                                mTvPostCode.text = ""
                            }

                        } else {
                            // Posted jobs show the full postcode, or "-" when it is null.
                            mTvPostCode.text = response.data?.data?.postCodeOfCare ?: "-"
                        }

                        // isTheCare: 1 is ongoing, 2 is a fixed period with an optional end date,
                        // and anything else shows a dash.
                        when (response.data?.data?.isTheCare) {
                            1 -> {
                                mTvCareType.text = getString(R.string.care_ongoing)

                            }
                            2 -> {
                                mTvCareType.text = getString(R.string.care_fixed_period)
                                val fixedEndCareDate = response.data?.data?.fixedEndCareDate ?: 0L
                                // The end date is in seconds, and multiplying by 1000 gives the
                                // milliseconds getDate receives, so 86400 becomes 86,400,000.
                                // Zero, or a null date mapped to 0, hides both end views.
                                if (fixedEndCareDate != 0L) {
                                    tvEndWhen.visibility = View.VISIBLE
                                    tvEndDate.visibility = View.VISIBLE
                                    tvEndDate.text = getDate(fixedEndCareDate * 1000)
                                } else {
                                    tvEndWhen.visibility = View.GONE
                                    tvEndDate.visibility = View.GONE
                                }

                            }
                            else -> {

                                mTvCareType.text = getString(R.string.dash)
                            }
                        }

                        // careToStartCare: 1 and 2 map to fixed strings; 3 means a specific start
                        // date stored as a string of seconds.
                        when (response.data?.data?.careInfo?.careToStartCare) {
                            1 -> {
                                mTvStartsWhen.text = getString(R.string.care_time)
                            }
                            2 -> {
                                mTvStartsWhen.text = getString(R.string.care_time_not_sure)
                            }

                            3 -> {
                                // The pattern accepts an optional minus sign and then a number
                                // whose first digit is 1 to 9. So "1700000000" is shown as a date,
                                // while "0", "" or "12a" fall to the dash; toLong only runs on
                                // matched strings.
                                if (response.data?.data?.careInfo?.startToCareDate?.matches(Regex("-?([1-9]\\d*)")) == true) {
                                    mTvStartsWhen.text =
                                        getDate(response.data?.data?.careInfo?.startToCareDate?.toLong()!! * 1000)
                                } else {
                                    mTvStartsWhen.text = getString(R.string.dash)
                                }
                            }
                            else -> {
                                mTvStartsWhen.text = getString(R.string.dash)
                            }

                        }
                        var showHourlyDays = false

                        // Chooses the care-type title: the server's title when present, otherwise
                        // a per-type default. Unknown hides the whole title-and-value row.
                        when (response.data?.data?.typeOfCare) {
                            QCCareTypeEnum.Unknown.key -> {
                                mLlCareTypeTitleAndValue.visibility = View.GONE
                            }
                            QCCareTypeEnum.HourlyDay.key -> {
                                if (response.data?.data != null) {
                                    mTvCareTypeTitle.text = if (response.data?.data?.job_care_title.isNullOrEmpty()) {
                                        getString(R.string.hourly_day)
                                    } else {
                                        response.data?.data?.job_care_title
                                    }

                                    // Shift days are converted only when there is no ready-made
                                    // value text and the day list is non-empty.
                                    if (response.data?.data?.job_care_value.isNullOrBlank()) {
                                        response.data?.data?.days?.let {
                                            if (it.isNotEmpty()) {
                                                generateDataModel(response.data?.data?.days)
                                            }
                                        }
                                    }
                                }

                            }
                            // Both night types share a branch; the inner check picks which enum's
                            // original name is the fallback title.
                            QCCareTypeEnum.WakingNight.key, QCCareTypeEnum.SleepingNight.key -> {
                                if (response.data?.data != null) {
                                    if (response.data?.data?.typeOfCare == QCCareTypeEnum.SleepingNight.key) {
                                        mTvCareTypeTitle.text =
                                            if (response.data?.data?.job_care_title.isNullOrEmpty()) QCCareTypeEnum.SleepingNight.origanlName else response.data?.data?.job_care_title
                                    } else {
                                        mTvCareTypeTitle.text =
                                            if (response.data?.data?.job_care_title.isNullOrEmpty()) QCCareTypeEnum.WakingNight.origanlName else response.data?.data?.job_care_title
                                    }
                                }
                            }
                            QCCareTypeEnum.FullTimeWeeklyLiveIn.key -> {
                                mTvCareTypeTitle.text = if (response.data?.data?.job_care_title.isNullOrEmpty()) {
                                    getString(R.string.full_time_live_in)
                                } else {
                                    response.data?.data?.job_care_title
                                }
                            }
                            // Part-time live-in converts days whenever the list is non-null, even
                            // when it is empty, while the hourly branch also needs it to be
                            // non-empty.
                            QCCareTypeEnum.PartTimeLiveIn.key -> {
                                mTvCareTypeTitle.text = if (response.data?.data?.job_care_title.isNullOrEmpty()) {
                                    getString(R.string.part_time_24hr_live_in)
                                } else {
                                    response.data?.data?.job_care_title
                                }
                                showHourlyDays = response.data?.data?.days != null
                                if (showHourlyDays) generateDataModel(response.data?.data?.days)
                            }
                            else -> {

                            }
                        }
                        // Reset to visible first, so a previous response that hid the value text
                        // does not leave it hidden.
                        mTvCareTypeValue.visibility = View.VISIBLE

                        // A non-empty hourlyDays list replaces the value text with the horizontal
                        // per-day list. The adapter gets the show-hours flag, or false when that
                        // flag is null.
                        if (!response.data?.data?.hourlyDays.isNullOrEmpty()) {
                            mTvCareTypeValue.visibility = View.GONE
                            mRvHourlyDay.adapter = DayWiseHoursRecyclerAdapter(
                                mIsForInsideList = false,
                                response.data?.data?.isShowHoursValues ?: false
                            )
                            (mRvHourlyDay.adapter as DayWiseHoursRecyclerAdapter).setData(
                                response.data?.data?.hourlyDays ?: listOf()
                            )
                        } else {
                            if (response.data?.data?.job_care_value.isNullOrEmpty()) {
                                mTvCareTypeValue.text = getString(R.string.dash)
                            } else {
                                mTvCareTypeValue.text = response.data?.data?.job_care_value
                            }
                        }

                        // Age 0, with recipient details present, shows a dash; otherwise the age
                        // is passed into the years format.
                        if (response.data?.data?.careRecipentDetails != null && response.data?.data?.careRecipentDetails?.ageOfCareRecipient == 0) {
                            mTvAge.setText(R.string.dash)
                        } else {
                            mTvAge.text = getString(
                                R.string.lbl_years,
                                response.data?.data?.careRecipentDetails?.ageOfCareRecipient
                            )
                        }
                        mTvJobDescription.text = response.data?.data?.jobDescription

                        // Empty or null requirements hide the requirements section; otherwise the
                        // expandable view gets the text.
                        if (response.data?.data?.specificRequirements.isNullOrEmpty()) {
                            mSpecificRequirementLayout.setVisible(false)
                        } else {
                            mSpecsLayout.text = response.data?.data?.specificRequirements
                        }

                        // A null list leaves the section as it is; an empty list hides it. Each
                        // entry is an enum constant name. valueOf throws IllegalArgumentException
                        // for unknown names, and the catch skips that entry so the remaining ones
                        // are still added.
                        if (response.data?.data?.supportYouNeed != null) {
                            supportYouNeedList.clear()
                            if (response.data?.data?.supportYouNeed.isNullOrEmpty()) {
                                mSupportYouNeed.setVisible(false)
                            }
                            for (element in 0 until response.data?.data?.supportYouNeed?.size!!) {
                                try {
                                    supportYouNeedList.add(
                                        TellUsYouNeedSupport.valueOf(response.data?.data?.supportYouNeed!![element]).originalName
                                    )
                                } catch (_: IllegalArgumentException) {

                                }
                            }

                            // Shows up to four items plus a count of the rest; see expertiseItems.
                            expertiseItems(
                                mTvSupportYouNeed, mTvSupportYouNeedReadMore,
                                supportYouNeedList
                            )
                        }
                        mTvJoPostedTitle.text = response.data?.data?.titleTUYN
                        // postedDate is formatted with the pattern "dd MMM yyyy" and placed into
                        // the posted-on string.
                        mTvJobPostedTextDate.text =
                            getString(
                                R.string.posted_on_date,
                                response.data?.data?.postedDate?.getUnixToDate("dd MMM yyyy")
                            )
                        mTvJobLocation.text = response.data?.data?.location ?: ""

                    }

                    // When the screen was opened from the applicants list, it scrolls to the
                    // bottom after rendering. This also runs when the response was unsuccessful.
                    if (mRootView.isFromApplicants) {
                        // The timer fires once after 1000 ms on its own thread, so the scroll is
                        // posted back to the UI thread. Cancelling inside the task ends the
                        // timer's non-daemon thread once its single task has run.
                        val scrollTimer = Timer("SettingUp", false)
                        scrollTimer.schedule(1000) {
                            mRootView.runOnUiThread {
                                this@JobDetailsFragment.mSvJobDetails.fullScroll(View.FOCUS_DOWN)
                            }
                            scrollTimer.cancel()
                        }
                    }
                } else {
                    (activity as JobDetailsActivity).createTextNonCancelableAlertDialog(
                        activity as JobDetailsActivity, getString(R.string.internal_server_error), null
                    )
                }
            }

        // Handles the reply to submitting a job from preview. Status true opens the confirmation
        // screen, status false shows the server's message or a retry prompt, and null shows an
        // internal-error dialog.
        val jobPostingResponseObserver = Observer<ApiStatusReponse<TellUsYourNeedResponse>?> { response ->
            if (response != null) {
                if ((response.data as TellUsYourNeedResponse).status) {
                    // A null registredStatus counts as not registered.
                    val isUserExist = response.data?.data?.registredStatus ?: false
                    ListWidgetProvider.updateListWidgets()

                    var msg1 = ""
                    var msg2 = ""

                    // Logged-in users and registered accounts get the published message; everyone
                    // else gets the sharing message. Both start with the same thank-you line.
                    if (SharedPref
                            .read("isUserLogin", false) || isUserExist
                    ) {
                        ListWidgetProvider.updateListWidgets()
                        msg1 = getString(R.string.label_thank_you_interest)
                        msg2 = getString(R.string.label_job_is_published)
                    } else {
                        msg1 = getString(R.string.label_thank_you_interest)
                        msg2 = getString(R.string.label_sharing_your_requirement)
                    }
                    // The confirmation screen receives both messages, the registered flag, and the
                    // email and password from the shared request. It also gets that request as
                    // JSON, and the invite model as JSON or null when there is none.
                    startActivity(
                        ActivityPostJobsDialog.launchActivityPostJobsDialog(
                            requireContext(),
                            msg1,
                            msg2,
                            isUserExist,
                            mRootView.mTellUsYourNeedRequest.yourEmailId,
                            mRootView.mTellUsYourNeedRequest.yourPassword,
                            gsonConverter.toJson(mRootView.mTellUsYourNeedRequest),
                            mRootView.onInviteToJobFlowModel?.let { gsonConverter.toJson(it) }
                        )
                    )
                } else {
                    (activity as JobDetailsActivity).createTextNonCancelableAlertDialog(
                        activity as JobDetailsActivity,
                        response.data?.data?.message ?: getString(R.string.try_again), null
                    )
                }
            } else {
                (activity as JobDetailsActivity).createTextNonCancelableAlertDialog(
                    activity as JobDetailsActivity, getString(R.string.internal_server_error), null
                )
            }
        }

        // Handles the reply to the preview title request. On success, three fields of the
        // activity's preview response are overwritten, each with a fallback when the server sends
        // null. The response is then pushed into the details LiveData, which triggers the details
        // observer and draws the preview.
        val generateTitleResponceObserver = Observer<ApiStatusReponse<TUYNTitleResponse>?> { response ->
            if (response != null) {
                if ((response.data as TUYNTitleResponse).status) {
                    ListWidgetProvider.updateListWidgets()
                    mRootView.mPreviewResponse.data?.job_care_title =
                        response.data?.data?.job_care_title ?: getString(R.string.not_available)
                    mRootView.mPreviewResponse.data?.titleTUYN =
                        response.data?.data?.TUYNTitle ?: getString(R.string.not_available)
                    mRootView.mPreviewResponse.data?.location =
                        response.data?.data?.location ?: getString(R.string.dash)
                    ListWidgetProvider.updateListWidgets()
                    // Casting the context throws unless the host is JobDetailsActivity.
                    ListWidgetProvider.updateMessageListWidget(requireContext() as JobDetailsActivity)

                    // Assigning value must happen on the main thread; LiveData observers are
                    // called there, so a direct assignment works here.
                    tellUsYourNeedDetailViewModel.mTellUsYourNeedDetailsResponse.value =
                        ApiStatusReponse.success(
                            mRootView.mPreviewResponse
                        )
                } else {
                    (activity as JobDetailsActivity).createTextNonCancelableAlertDialog(
                        activity as JobDetailsActivity, response.data?.data?.message
                            ?: getString(R.string.internal_server_error), null
                    )
                }
            } else {
                (activity as JobDetailsActivity).createTextNonCancelableAlertDialog(
                    activity as JobDetailsActivity, getString(R.string.internal_server_error), null
                )
            }
        }

        // Handles the reply to closing a job. Success shows a non-cancelable dialog whose button
        // finishes the activity; a failure only shows the server's message or an internal-error
        // text.
        val closeJobResponseObserver = Observer<ApiStatusReponse<CommonMessageResponse>?> { response ->
            if (response != null) {
                if ((response.data as CommonMessageResponse).status) {
                    (activity as JobDetailsActivity).createTextNonCancelableAlertDialog(
                        activity as JobDetailsActivity,
                        response.data?.data?.message ?: getString(R.string.close_job),
                        object : BaseActivity.OnDialogEventListener {
                            override fun onClicked() {
                                requireActivity().finish()
                            }
                        }
                    )
                } else {
                    (activity as JobDetailsActivity).createTextNonCancelableAlertDialog(
                        activity as JobDetailsActivity,
                        response.data?.data?.message
                            ?: getString(R.string.internal_server_error), null
                    )
                }
            } else {
                (activity as JobDetailsActivity).createTextNonCancelableAlertDialog(
                    activity as JobDetailsActivity, getString(R.string.internal_server_error), null
                )
            }
        }

        // Observers use viewLifecycleOwner, so re-creating the view does not stack duplicate
        // observers on the fragment-scoped ViewModel.
        tellUsYourNeedDetailViewModel.mCloseJob.observe(
            viewLifecycleOwner, closeJobResponseObserver
        )

        tellUsYourNeedDetailViewModel.mTellUsYourNeedResponse.observe(
            viewLifecycleOwner, jobPostingResponseObserver
        )

        tellUsYourNeedDetailViewModel.mGenerateTitle.observe(
            viewLifecycleOwner, generateTitleResponceObserver
        )

        // Forwards the loading state to the activity's progress display.
        tellUsYourNeedDetailViewModel.showProgressbar.observe(viewLifecycleOwner, Observer<Boolean> {
            (activity as JobDetailsActivity).showProgress(it)
        })

        // Registered last. If the ViewModel already holds details, LiveData delivers them at once
        // and the layout is filled immediately.
        tellUsYourNeedDetailViewModel.mTellUsYourNeedDetailsResponse.observe(
            viewLifecycleOwner, tellUsYourNeedDetailsRequestObserver
        )

        // Preview shows submit and hides close and the posted date; posted jobs show close
        // instead.
        mBtnJobSubmit.setVisible(mRootView.isFromPreview)
        mBtnJobClose.setVisible(!mRootView.isFromPreview)
        mTvJobPostedTextDate.setVisible(!mRootView.isFromPreview)

        // In preview, the title request is built from the preview response. Only positive codes
        // are copied, so a missing or zero code leaves the request's own default.
        if (mRootView.isFromPreview) {
            val mTUYNTitleRequest =
                TUYNTitleRequest()

            val isTheCare = mRootView.mPreviewResponse.data?.isTheCare ?: 0
            val careToStartCare = mRootView.mPreviewResponse.data?.careInfo?.careToStartCare ?: 0
            val typeOfCare = mRootView.mPreviewResponse.data?.typeOfCare ?: 0

            if (isTheCare > 0) mTUYNTitleRequest.apply {
                this.isTheCare = isTheCare
            }

            if (careToStartCare > 0) mTUYNTitleRequest.apply {
                this.careToStartCare = careToStartCare.toString()
            }
            if (typeOfCare > 0) mTUYNTitleRequest.apply {
                this.typeOfCare = typeOfCare.toString()
            }

            // A null end date also passes this check, and the elvis then assigns 0.
            if (mRootView.mPreviewResponse.data?.fixedEndCareDate != 0L) {
                mTUYNTitleRequest.apply {
                    fixedEndCareDate = mRootView.mPreviewResponse.data?.fixedEndCareDate ?: 0
                }
            }
            // Unlike the display pattern, this one also accepts "0"; any other non-numeric string
            // leaves startToCareDate unset.
            if (!mRootView.mPreviewResponse.data?.careInfo?.startToCareDate.isNullOrEmpty() &&
                mRootView.mPreviewResponse.data?.careInfo?.startToCareDate?.matches(Regex("-?(0|[1-9]\\d*)")) == true
            ) mTUYNTitleRequest.apply {
                this.startToCareDate =
                    mRootView.mPreviewResponse.data?.careInfo?.startToCareDate?.toLong() ?: 0
            }
            // The postcodes are always set, using empty strings for null.
            mTUYNTitleRequest.apply {
                this.postCode = mRootView.mPreviewResponse.data?.postCodeOfCare ?: ""
                this.client_address_postcode =
                    mRootView.mPreviewResponse.data?.client_address_postcode
                        ?: ""
            }
            // Starts the chain: the title reply goes to generateTitleResponceObserver, which feeds
            // the details LiveData, which triggers rendering.
            tellUsYourNeedDetailViewModel.getTYUNTitle(mTUYNTitleRequest)
        }
    }

    /**
     * Posted jobs are fetched again on every resume, so returning from a profile or dialog shows
     * the current status and applicants; preview data is not fetched.
     */
    override fun onResume() {
        super.onResume()
        if (!(activity as JobDetailsActivity).isFromPreview) {
            tellUsYourNeedDetailViewModel.getTellUsYourNeedDetails(
                TellUsYourNeedDetailsRequest().apply {
                    id = (activity as JobDetailsActivity).jobId
                    // Reads the stored user id, which is 0 when none is stored.
                    userId = SharedPref.read("useridkey", 0)
                }
            )
        }
        // Clears the process-wide default time zone while this screen is visible, so the next
        // lookup falls back to the system zone. The date and HH:mm formatting here then use that
        // zone.
        TimeZone.setDefault(null);
    }

    fun navigateToViewProfileScreen(
        data: Carer
    ) {
        startActivity(
            ProfileActivity.launchProfileActivity(
                this@JobDetailsFragment.activity as JobDetailsActivity,
                data.carerName, data.id, data.carerDistance.toDouble(), true
            )
        )
    }


    override fun onPause() {
        super.onPause()
        // Process-wide: every later use of the default zone, in any screen, sees Europe/London
        // until the next onResume here clears it again.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
    }

    /**
     * Rebuilds the chip group from scratch on each call. The passed list is mutated. In preview,
     * labels derived from the activity's request are appended before rendering, in the order
     * driver, gender, languages, specific expertise, general expertise, hours, pets and
     * experience.
     */
    private fun addTimeSelectionChips(timeChip: MutableList<String>) {

        mChipGroupItems.removeAllViews()
        val mRootView = activity as JobDetailsActivity

        if (mRootView.isFromPreview) {
            if (mRootView.mTellUsYourNeedRequest.driverRequired == 1) {
                timeChip.add("Driver required")
            }

            // Gender 1 adds the male label, 2 adds the female label, and other values add nothing.
            if (mRootView.mTellUsYourNeedRequest.gender == 1) {
                timeChip.add("Male carer")
            } else if (mRootView.mTellUsYourNeedRequest.gender == 2) {
                timeChip.add("Female carer")
            }

            // Code 28 takes its labels from the free-text otherLanguages field. Other codes are
            // 1-based positions in ClientAppTYCRLangaugeCareEnum, so code 3 reads values()[2]; a
            // code of 0, or one above the enum size, throws.
            for (s in mRootView.mTellUsYourNeedRequest.languagesList.indices) {
                if (mRootView.mTellUsYourNeedRequest.languagesList[s] == 28) {
                    val otherLanguages = mRootView.mTellUsYourNeedRequest.otherLanguages
                    if (otherLanguages != null && otherLanguages.isNotEmpty()) {
                        // Comma-separated text gives one chip per piece, so "Welsh,Polish" gives
                        // two, and spaces after commas are kept.
                        val splitString = otherLanguages.split(",")
                        if (splitString.isNotEmpty()) {
                            for (item in splitString) {
                                timeChip.add("$item ${getString(R.string.speaker)}")
                            }
                        } else {
                            timeChip.add("$otherLanguages ${getString(R.string.speaker)}")
                        }
                    }

                } else {
                    timeChip.add(
                        ClientAppTYCRLangaugeCareEnum.values()[mRootView.mTellUsYourNeedRequest
                            .languagesList[s] - 1].originalName + " " + getString(R.string.speaker)
                    )
                }
            }

            // Both expertise fields are comma-separated key strings. A chip is added for each
            // known key found, in the fixed order of these checks rather than the order in the
            // string. Specific expertise chips use the display name.
            val specificExpertise = mRootView
                .mTellUsYourNeedRequest.specificexpertise.split(",")

            if (specificExpertise.isNotEmpty()) {
                if (specificExpertise.contains(ClientAppTYCRSpecificExpertise.hoist.keyValue)) {
                    timeChip.add(
                        ClientAppTYCRSpecificExpertise.hoist.originalName
                    )
                }
                if (specificExpertise.contains(ClientAppTYCRSpecificExpertise.stoma.keyValue)) {
                    timeChip.add(
                        ClientAppTYCRSpecificExpertise.stoma.originalName
                    )
                }
                if (specificExpertise.contains(ClientAppTYCRSpecificExpertise.peg.keyValue)) {
                    timeChip.add(
                        ClientAppTYCRSpecificExpertise.peg.originalName
                    )
                }
                if (specificExpertise.contains(ClientAppTYCRSpecificExpertise.catheter.keyValue)) {
                    timeChip.add(
                        ClientAppTYCRSpecificExpertise.catheter.originalName
                    )
                }
            }

            // General expertise chips show the matched key value itself.
            val generalExpertise = mRootView
                .mTellUsYourNeedRequest.generalExpertise.split(",")

            if (generalExpertise.isNotEmpty()) {
                if (generalExpertise
                        .contains(
                            ClientAppTYCRGeneralExpertise.diabetes.keyValue
                        )
                ) {
                    timeChip.add(ClientAppTYCRGeneralExpertise.diabetes.keyValue)
                }
                if (generalExpertise
                        .contains(
                            ClientAppTYCRGeneralExpertise.dementia.keyValue
                        )
                ) {
                    timeChip.add(ClientAppTYCRGeneralExpertise.dementia.keyValue)
                }
                if (generalExpertise
                        .contains(
                            ClientAppTYCRGeneralExpertise.autism.keyValue
                        )
                ) {
                    timeChip.add(ClientAppTYCRGeneralExpertise.autism.keyValue)
                }
                if (generalExpertise
                        .contains(
                            ClientAppTYCRGeneralExpertise.physical_disabilities.keyValue
                        )
                ) {
                    timeChip.add(
                        ClientAppTYCRGeneralExpertise.physical_disabilities.keyValue
                    )
                }
                if (generalExpertise
                        .contains(
                            ClientAppTYCRGeneralExpertise.learning_disabilities.keyValue
                        )
                ) {
                    timeChip.add(
                        ClientAppTYCRGeneralExpertise.learning_disabilities.keyValue
                    )
                }
                if (generalExpertise
                        .contains(
                            ClientAppTYCRGeneralExpertise.learning_disabilities_children.keyValue
                        )
                ) {
                    timeChip.add(
                        ClientAppTYCRGeneralExpertise.learning_disabilities_children.keyValue
                    )
                }
                if (generalExpertise
                        .contains(
                            ClientAppTYCRGeneralExpertise.mental_health.keyValue
                        )
                ) {
                    timeChip.add(
                        ClientAppTYCRGeneralExpertise.mental_health.keyValue
                    )
                }

            }

            // The hours chip turns "40" into "40 hours per week".
            if (!mRootView.mTellUsYourNeedRequest.hoursPerWeek.isNullOrEmpty()) {
                timeChip.add(
                    "${mRootView.mTellUsYourNeedRequest
                        .hoursPerWeek} hours per week"
                )
            }

            if (mRootView.mTellUsYourNeedRequest.petFriendly == 1) {
                timeChip.add("Pet friendly")
            }

            // Each experience key is compared with every ExperienceEnum entry, so chips follow the
            // string's order and an unknown key adds nothing.
            val experienceYouHave = mRootView.mTellUsYourNeedRequest.experienceYouHave.split(",")

            for (s in experienceYouHave) {
                for (experienceExp in ExperienceEnum.values()) {
                    if (experienceExp.key == s) {
                        timeChip.add(experienceExp.value)
                    }
                }
            }
        }

        // Each label becomes a plain TextView styled to look like a chip.
        for (chip in timeChip) {
            val chipView = TextView(requireActivity())

            chipView.setTextAppearance(R.style.NunitoSemiBoldGreen12)
            chipView.setBackgroundResource(R.drawable.rounded_border_green)

            // 12 dp is converted to pixels for this screen, so a density of 2.0 gives 24.
            val paddingLeftRight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
            ).toInt()
            // Vertical padding is applied in raw pixels
            chipView.setPadding(
                paddingLeftRight, 4, paddingLeftRight,
                4
            )

            chipView.text = chip
            mChipGroupItems.addView(chipView)
        }
    }

    /**
     * Binds every lateinit view; this must run before any observer or listener touches them.
     */
    private fun initUI(view: View) {
        tvEndWhen = view.findViewById<TextView>(R.id.tvEndWhen)
        tvEndDate = view.findViewById<TextView>(R.id.tv_end_date)
        mChipGroupItems = view.findViewById<ChipGroup>(R.id.chip_items)
        mTvFullName = view.findViewById<TextView>(R.id.tv_full_name)
        mTvjobIdLabel = view.findViewById<TextView>(R.id.tv_job_id_label)
        mTvJobId = view.findViewById<TextView>(R.id.tv_job_id)
        mSvJobDetails = view.findViewById<NestedScrollView>(R.id.sv_job_details)
        mTvAge = view.findViewById<TextView>(R.id.tv_age)
        mTvCareType = view.findViewById<TextView>(R.id.tv_care_type)
        mTvPostCode = view.findViewById<TextView>(R.id.tv_post_code)
        mTvStartsWhen = view.findViewById<TextView>(R.id.tv_start_when)
        mTvJobDescription = view.findViewById<TextView>(R.id.tv_job_description)
        mTvSupportYouNeed = view.findViewById<TextView>(R.id.tv_support_your_need)
        mTvSupportYouNeedReadMore = view.findViewById<TextView>(R.id.tv_support_your_need_read_more)

        mTvStatusChip = view.findViewById<TextView>(R.id.tv_job_status)

        mTvJoPostedTitle = view.findViewById<TextView>(R.id.tv_job_posted_title)

        mIMGLocation = view.findViewById<ImageView>(R.id.img_location)
        mTvJobLocation = view.findViewById<TextView>(R.id.tv_job_location)
        mTvJobPostedTextDate = view.findViewById<TextView>(R.id.tv_job_posted_text_date)
        mTvNoOfApplicants = view.findViewById<TextView>(R.id.tvNoOfApplicants)
        mTvNoOfApplicant = view.findViewById<TextView>(R.id.tvNoOfApplicant)
        mTvPostApplicantText = view.findViewById<TextView>(R.id.tv_post_applicant_text)

        mSpecsLayout = view.findViewById<ExpandableTextView>(R.id.exp_specific_requirements)
        mBtnJobSubmit = view.findViewById<Button>(R.id.btn_job_submit)
        mBtnJobClose = view.findViewById<Button>(R.id.btn_job_close)
        mCarerListLayout = view.findViewById<LinearLayout>(R.id.applicantsLinearLayout)
        mSupportYouNeed = view.findViewById<LinearLayout>(R.id.lv_support_you_need)
        mSpecificRequirementLayout =
            view.findViewById<LinearLayout>(R.id.specificRequirementLayout)

        // Nested scrolling is off, so the applicant list scrolls with the outer NestedScrollView
        // rather than on its own.
        applicantRecylerView =
            view.findViewById<RecyclerView>(R.id.rv_applicant_carer).apply {
                this.isNestedScrollingEnabled = false
            }

        // The per-day hours list scrolls horizontally; its adapter is set later by the details
        // observer.
        mRvHourlyDay =
            view.findViewById<RecyclerView>(R.id.rv_day_wise_hours).apply {
                this.setHasFixedSize(false)
                this.layoutManager = LinearLayoutManager(
                    requireContext(), LinearLayoutManager.HORIZONTAL, false
                )
            }
        mTvTypeOfFunding = view.findViewById(R.id.tv_type_of_funding)
        mLlTypeOfFunding = view.findViewById(R.id.ll_type_of_funding)

        mLlCareTypeTitleAndValue = view.findViewById(R.id.ll_care_type_title_and_value)
        mTvCareTypeTitle = view.findViewById(R.id.tv_care_type_title)
        mTvCareTypeValue = view.findViewById(R.id.tv_care_type_value)
        // Logged-in users see the submit label in place of the layout's default text.
        if (SharedPref.read("isUserLogin", false)) {
            mBtnJobSubmit.text = getString(R.string.submit)
        }
    }

    /**
     * Wires the read-more, submit and close actions; all of them need initUI to have run and the
     * host to be JobDetailsActivity.
     */
    private fun setListeners() {
        val mRootView = activity as JobDetailsActivity
        // Read-more expands to every support item, each followed by a blank line, then hides
        // itself.
        mTvSupportYouNeedReadMore.setOnClickListener {
            myQualification = ""
            for (i in 0 until supportYouNeedList.size) {
                myQualification += supportYouNeedList[i] + "\n\n"
            }
            mTvSupportYouNeed.text = myQualification

            it.setVisible(false)
        }
        mBtnJobSubmit.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_job_submit))
            // A request without a user id gets its campaign, channel, feature and referring link
            // from stored attribution JSON. optString returns an empty string for a missing key,
            // and nothing is read when the stored value is blank.
            if (mRootView.mTellUsYourNeedRequest.userId == 0) {
                val branchIoInfo = SharedPref.read("branch_io_data", "")
                if (!branchIoInfo.isNullOrBlank()) {
                    val jsonObject = JSONObject(branchIoInfo)
                    mRootView.mTellUsYourNeedRequest.campaign = jsonObject.optString("~campaign")
                    mRootView.mTellUsYourNeedRequest.source = jsonObject.optString("~channel")
                    mRootView.mTellUsYourNeedRequest.medium = jsonObject.optString("~feature")
                    mRootView.mTellUsYourNeedRequest.url = jsonObject.optString("~referring_link")
                }
            }
            // Sends only when a network is available, otherwise shows a no-internet dialog. The
            // reply arrives in jobPostingResponseObserver.
            if (mRootView.isNetworkAvailable()) {
                tellUsYourNeedDetailViewModel.sendTellUsYourNeedData(
                    mRootView.mTellUsYourNeedRequest
                )
            } else {
                mRootView.createTextNonCancelableAlertDialog(mRootView, getString(R.string.no_internet_message), null)
            }
        }

        mBtnJobClose.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_job_close))

            // Close asks for confirmation first; the cancel handler only dismisses the dialog.
            Utils.getAlertYesNoDialog(mRootView, getString(R.string.close_job_confirmaiton),
                getString(R.string.Are_you_sure), getString(R.string.confirm_label), getString(R
                    .string.cancel), { dialog, _ ->
                    dialog.dismiss()
                }, { dialog, _ ->
                    dialog.dismiss()

                    // Confirming sends the job id and the stored user id; the reply goes to
                    // closeJobResponseObserver.
                    val closeJobRequest = CloseJobRequest()
                    closeJobRequest.jobId = (activity as JobDetailsActivity).jobId
                    closeJobRequest.userId = SharedPref
                        .read("useridkey", 0)

                    tellUsYourNeedDetailViewModel.closeJob(
                        closeJobRequest
                    )
                })?.show()
        }
    }

    /**
     * Converts server day entries into Days models with readable shift times, storing them in
     * mHourlyJobsData after clearing it. A null list leaves it empty.
     */
    private fun generateDataModel(days: List<DaysJobDetails>?): List<Days> {
        // HH:mm formats in the default time zone at call time, which onResume and onPause change.
        val dateTimeFormatter = SimpleDateFormat("HH:mm")
        mHourlyJobsData.clear()
        days?.forEachIndexed { index, daysJobDetails ->
            var dayModal = Days()
            daysJobDetails.shift.forEachIndexed { index, shift ->
                var shiftModal = Shift().apply {
                    this.shiftType = shift.shiftType
                    this.shiftValue = shift.shiftValue

                    // Shift times are strings of seconds, and only strings matching a non-zero
                    // integer are converted. So "3600" becomes a Date of 3,600,000 ms shown as
                    // hours and minutes, while a blank value or "0" keeps the Shift default.
                    if (!shift.shiftStartTime.isNullOrBlank() && shift.shiftStartTime!!.matches(
                            Regex("-?([1-9]\\d*)")
                        )
                    ) {
                        this.shiftStartTime = dateTimeFormatter
                            .format(Date(shift.shiftStartTime!!.toLong() * 1000))
                    }

                    if (!shift.shiftEndTime.isNullOrBlank() && shift.shiftEndTime!!.matches(
                            Regex("-?([1-9]\\d*)")
                        )
                    ) {
                        this.shiftEndTime = dateTimeFormatter
                            .format(Date(shift.shiftEndTime!!.toLong() * 1000))
                    }
                }
                dayModal.shift.add(shiftModal)
            }
            dayModal.day = daysJobDetails.day
            // day is 1-based: day 1 takes the name of values()[0], and 0 or a day beyond the enum
            // size throws.
            dayModal.dayName =
                DaysTypeEnums.values()[daysJobDetails.day - 1].name
            mHourlyJobsData.add(dayModal)
        }
        return mHourlyJobsData
    }

    /**
     * Fills tvExpertise with the items separated by blank lines, and shows txtReadMore only when
     * some items are left out.
     */
    private fun expertiseItems(
        tvExpertise: TextView,
        txtReadMore: TextView,
        expertiseItems: MutableList<String>
    ) {
        myQualification = ""

        // With more than four items, the first four are shown and the read-more label gets the
        // remainder count, so six items show four and pass 2 to the format.
        if (expertiseItems.size > 4) {
            txtReadMore.setVisible(true)
            txtReadMore.text =
                getString(R.string.more_item, expertiseItems.size - 4)
            for (i in 0..3) {
                myQualification += expertiseItems[i] + "\n\n"
            }
        } else {
            txtReadMore.setVisible(false)
            for (item in expertiseItems) {
                myQualification += if (item.lastIndex == item.length) {
                    item
                } else {
                    "$item\n\n"
                }
            }
        }

        tvExpertise.text = myQualification
    }

    /**
     * Maps care type codes to a family label: 1 is hourly, 2 or 3 is overnight, 4 or 5 is live-in,
     * and anything else, including null, gives an empty string.
     */
    private fun jobType(typeOfCare: Int?): String {
        return when {
            typeOfCare == 1 -> {
                getString(R.string.hourly)
            }
            typeOfCare == 2 ||
                    typeOfCare == 3 -> {
                getString(R.string.overnight)
            }
            typeOfCare == 4 ||
                    typeOfCare == 5 -> {
                getString(R.string.live_in)
            }
            else -> {
                ""
            }
        }
    }

    override fun clickedOnApplicants(data: Carer) {

        // The applicant's display name is used when non-empty, otherwise carerName. The same name
        // appears in the confirmation text and is passed to the profile screen.
        val carerDisplayName = if (!data.carerDisplayName.isNullOrEmpty()) {
            data.carerDisplayName ?: ""
        } else {
            data.carerName
        }
        (context as JobDetailsActivity).createTextAlertDialog(
            requireContext(), getString(R.string.message_carer_user, carerDisplayName),
            getString(R.string.no), getString(R.string.yes),
            object : BaseActivity.OnDialogEventListener {
                // Only the positive answer opens the profile; the other answer just closes the
                // dialog.
                override fun onClicked() {
                    startActivity(
                        ProfileActivity.launchProfileActivity(
                            requireActivity(),
                            carerDisplayName, data.id, data.carerDistance.toDouble(), true
                        )
                    )
                }
            }
        )
    }

    override fun clickedOnApplicants(data: JobspostedListResponse.JobsPosted) {

    }

    /**
     * Sends a favourite or unfavourite action for the carer, using the stored user id (0 when none
     * is stored).
     */
    override fun favouriteUnFavourite(carerId: Int, isFavorite: Boolean) {
        val request = FavouriteCarerActionRequest()
        request.userId = SharedPref.read("useridkey", 0)
        request.carerId = carerId
        request.isAdded = isFavorite
        tellUsYourNeedDetailViewModel.getFavouriteCarerAction(request)

    }

}
