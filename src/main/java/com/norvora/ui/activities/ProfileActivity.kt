/*
 * Shows one carer's profile, loaded by carer id through ProfileViewModel, and sends the viewer on
 * to chat, login, full-screen video or the invite-to-job flow. onCreate creates the view model,
 * reads the intent extras, binds views and attaches observers and listeners once. onResume
 * requests the profile each time the screen returns, and the mCarerProfileResponse observer fills
 * every section from the reply. That observer also writes state that click handlers read later:
 * mChatThreadId, isLimitExceeded, username, mInvitingCarer and the expertise lists, so handlers
 * act on the most recently loaded profile. Inviting runs as a loop: goBackToJobSelection fetches
 * active jobs, the jobs observer either picks the single uninvited job or opens a selection sheet,
 * and onSelectionOfJobToInvite and onSendingInvitationToCarer finish the flow through dialog
 * fragments that call back into this activity.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.norvora.ExpandableTextView
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.requests.CarerProfileRequest
import com.norvora.base.networking.requests.FetchActiveJobsRequest
import com.norvora.base.networking.requests.InviteCarerForJobRequest
import com.norvora.base.networking.responses.CarerProfileResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.FetchActiveJobsResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.RoundedCornersTransformation
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.formatDouble
import com.norvora.base.utils.getVaccineDate
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.onTabSelected
import com.norvora.base.utils.setVisible
import com.norvora.ui.adapters.CarerRecommendationAdapter
import com.norvora.ui.adapters.MyBuddiesAdapter
import com.norvora.ui.adapters.TrainingCourseAdapter
import com.norvora.ui.fragments.InviteToJobOrMessageDialogFragment
import com.norvora.ui.fragments.SelectJobToInviteBottomDialog
import com.norvora.ui.interfaces.BottomSheetDialogActionInterface
import com.norvora.ui.interfaces.BuddyRequestActionInterface
import com.norvora.ui.model.InviteToJobFlowModel
import com.norvora.ui.viewModels.ProfileViewModel
import com.example.videoplayer.AndExoPlayerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Implements both callback interfaces so the buddy list and the invite dialogs can call back into
 * this activity when they are handed `this`.
 */
class ProfileActivity : BaseActivity(), BuddyRequestActionInterface,BottomSheetDialogActionInterface {
    private lateinit var carerProfileViewModel: ProfileViewModel

    private lateinit var mFrameVideoPreview: FrameLayout
    private lateinit var mAndExoPlayerView: AndExoPlayerView
    private lateinit var mViewDayTimeRate: LinearLayout
    private lateinit var mViewNightTimeSleeping: LinearLayout
    private lateinit var mViewNightTimeAwake: LinearLayout
    private lateinit var mViewLiveInDaily: LinearLayout
    private lateinit var mViewLiveInWeekly: LinearLayout
    private lateinit var mViewShortNoticeCare: LinearLayout
    private lateinit var mTVHours: TextView
    private lateinit var mTVHoursLabel: TextView
    private lateinit var mIMGUserProfile: ImageView
    /**
     * Assigned only when the loaded profile has a non-empty video URL, just before the preview
     * frame is made visible.
     */
    private lateinit var mVideoUrl: String
    private lateinit var mImgGreyout: ImageView
    private lateinit var mTvUnAvailable: TextView
    private lateinit var mLayoutCovid: LinearLayout
    private lateinit var mTvCovidVaccine: TextView
    private lateinit var mTvCovidVaccineDate: TextView
    private lateinit var mTvCovidProof: TextView
    private lateinit var mImgVideoPreviewImg: ImageView
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewAbout: View
    private lateinit var mViewExpertise: View
    private lateinit var mViewPersonal: View
    private lateinit var mTVTextApproved: TextView
    private lateinit var mTVMilesAway: TextView
    private lateinit var mTVReadMoreQualification: TextView
    private lateinit var mTVReadMoreConditionExpertise: TextView
    private lateinit var mTVReadMoreInterestHobbies: TextView
    private lateinit var mTvReadMoreMySkill: TextView
    private lateinit var mBtnChatWithCarer: Button
    private lateinit var mBtnInviteToJob: MaterialButton
    private lateinit var mBtnViewInvitationOfJob: MaterialButton
    private lateinit var mBtnBack: FloatingActionButton
    private lateinit var mTVUserName: TextView
    private lateinit var mTVLocation: TextView
    private lateinit var mTVCarerDistance: TextView
    private lateinit var mTVExp: TextView
    private lateinit var mTVDayTimeRate: TextView
    private lateinit var mTVNightTimeSleeping: TextView
    private lateinit var mTVNightTimeAwakeRate: TextView
    private lateinit var mTVLiveInDaily: TextView
    private lateinit var mTVLiveInWeekly: TextView
    private lateinit var mTVShortNotice: TextView
    private lateinit var mTVNoDataAvailableInAbout: TextView
    private lateinit var mTVNoDataAvailableInExpertise: TextView
    private lateinit var mTVMyQualification: TextView
    private lateinit var mTVMySkills: TextView
    private lateinit var mTVMyConditionExpertise: TextView
    private lateinit var mTvInterestHobbies: TextView
    private lateinit var mTVMyBio: TextView
    /**
     * elapsedRealtime of the last accepted chat-button tap; a tap less than 1000 ms after it is
     * dropped.
     */
    private var mPreventDoubleClickTime: Long = 0
    /**
     * Set when the viewer is sent to login from this screen; the profile observer reads it and
     * clears it so the chat-button click is replayed only once after login.
     */
    private var mIsFromSignup = false
    /**
     * Carer snapshot built from the latest profile, or handed back by the invite dialogs; it is
     * serialized with Gson into dialog arguments or passed to the post-new-job screen.
     */
    private var mInvitingCarer: InviteToJobFlowModel? = null
    /**
     * Resolved on first access, which happens in the profile observer, after setContentView has
     * inflated the layout.
     */
    private val myBioLayout: ExpandableTextView by lazy { findViewById(R.id.layout_my_bio) }
    /**
     * Holds -1 until readIntentParams runs, which sets it to the "carerId" extra, or 0 if the
     * extra is missing.
     */
    var carerId: Int = -1
    private var username = ""
    private var isFromMsgProfile: Boolean = false
    private var isFromApplicants: Boolean = false
    private var distance: Double = 0.0
    var usernameChat: String = ""
    /**
     * 0 means there is no existing conversation; the chat button then opens the init-chat screen
     * or the block dialog instead of a thread.
     */
    var mChatThreadId = 0
    /**
     * Copied from the profile's threadLimitExeeded flag; it decides between the block dialog and
     * the init-chat screen when no thread exists yet.
     */
    var isLimitExceeded = false
    private lateinit var mTVLanguages: TextView
    private lateinit var mTVLanguagesLabel: TextView
    private lateinit var mTVDbsPvgNiAccessLabel: TextView
    private lateinit var mTVDbsPvgNiAccessText: TextView
    private lateinit var mTVDrivingLicenceLabel: TextView
    private lateinit var mTVDrivingLicenceText: TextView
    /**
     * Scratch buffer shared by expertiseItems and the four read-more listeners; each one resets it
     * to empty before building text, so its value between calls carries no meaning.
     */
    private var myQualification: String = ""
    private var mListMySkill: List<String> = ArrayList()
    private var mListConditionExpertise: List<String> = ArrayList()
    private var mListInterestHobbies: List<String> = ArrayList()
    private var mListQualification: List<String> = ArrayList()
    private lateinit var mTvShowMoreRecommendations: TextView
    private lateinit var mTvShowMoreTraining: TextView
    private var mAboutBio = ""
    private lateinit var mLlMyRates: LinearLayout
    private lateinit var mLlMoreAboutMe: LinearLayout
    private lateinit var mLlMyBio: LinearLayout
    private lateinit var mLlMyRecommendationLayout: LinearLayout
    private lateinit var mLlMyTrainigLayout: LinearLayout
    private lateinit var mLlSkills: LinearLayout
    private lateinit var mLlQualification:LinearLayout
    private lateinit var mLlConditionalExpertise: LinearLayout
    private lateinit var mLlInterestAndHobbies: LinearLayout
    /**
     * Two-decimal pattern passed to Utils.setRateText for every rate row.
     */
    var formatter = Utils.getDecimalFormmatter("0.00")
    private lateinit var mAdapterMyBuddies: MyBuddiesAdapter

    var gson = Gson()
    private lateinit var mRvMyRecommendationsList: RecyclerView
    private lateinit var mRvMyTrainingList: RecyclerView
    private lateinit var mRvMyBuddies:RecyclerView
    /**
     * Full training course list from the latest profile; the adapter gets either all of it or only
     * its first three items, depending on the see-more toggle.
     */
    private val mTrainingCourseList = mutableListOf<String>()

    /**
     * Refetches on every resume, so coming back from login or chat reloads the thread id and limit
     * flag that the chat button relies on. With no network a non-cancelable alert is shown and no
     * request is sent.
     */
    override fun onResume() {
        super.onResume()
        val request = CarerProfileRequest()
        request.carerId = carerId
        // Viewer's id stored under "useridkey"; 0 if nothing has been stored.
        request.userId = SharedPref.read("useridkey", 0)
        request.search_carer = Constants.POSTCODE
        val networkAvailable = this.isNetworkAvailable()
        if (networkAvailable) {
            carerProfileViewModel.getCarersProfile(request)
        } else {
            createTextNonCancelableAlertDialog(
                this,
                getString(R.string.no_internet_message), null
            )
        }
    }

    /**
     * Order matters: the view model must exist before observers attach, extras must be read before
     * initUI uses username for the button label, and initUI must bind the views that setListener
     * and the observers use. onResume runs after this, so the first request already sees carerId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        logEventForFaceBookAnalytics(getString(R.string.event_profile))
        initData()
        readIntentParams()
        initUI()
        addViewModelObservers()
        setListener()
        initAdapter()
    }

    /**
     * Missing extras fall back to carerId 0, an empty username, distance 0.0 and both flags false.
     */
    private fun readIntentParams() {
        intent?.let {
            carerId = it.getIntExtra("carerId", 0)
            username = it.getStringExtra("username") ?: ""
            distance = it.getDoubleExtra("distance", 0.0)
            isFromApplicants = it.getBooleanExtra("IsFromApplicants", false)
            isFromMsgProfile = it.getBooleanExtra("IsFromMessageProfile", false)
        }
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this activity, so the same instance
     * survives configuration changes.
     */
    private fun initData() {
        carerProfileViewModel =
            ViewModelProviders.of(this).get(ProfileViewModel::class.java)
    }

    /**
     * Sets up the buddies list in the third tab; it runs last in onCreate but before any profile
     * reply can arrive, so the adapter exists when the observer fills it.
     */
    private fun initAdapter(){
        mRvMyBuddies = findViewById(R.id.rv_my_buddies)
        mRvMyBuddies.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // Only the fourth lambda argument is used: tapping a buddy opens another ProfileActivity
        // for that buddy's name and id, stacked on top of this one.
        mAdapterMyBuddies = MyBuddiesAdapter(this){
                _, _, _, data ->
            startActivity(launchProfileActivity(this, data.buddiesName, data.buddiesID))
        }
        mRvMyBuddies.layoutManager = LinearLayoutManager(this)
        mRvMyBuddies.adapter = mAdapterMyBuddies
    }

    /**
     * Attaches click listeners; several of them read fields that the profile observer fills only
     * after the reply arrives.
     */
    private fun setListener() {
        mTvShowMoreTraining.setOnClickListener {
            // The toggle state lives in the label text: "see more" means three items are shown, so
            // a tap shows the full list and flips the label; any other label collapses back to the
            // first three.
            if (mTvShowMoreTraining.text == getString(R.string.see_more)) {
                mTvShowMoreTraining.text = getString(R.string.see_less)
                (mRvMyTrainingList.adapter as TrainingCourseAdapter).setData(mTrainingCourseList)

            } else {
                mTvShowMoreTraining.text = getString(R.string.see_more)
                (mRvMyTrainingList.adapter as TrainingCourseAdapter).setData(mTrainingCourseList.take(3))
            }
        }
        // Opens the full-screen player with the video URL taken from the last loaded profile.
        mImgVideoPreviewImg.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_profile_preview))
            startActivity(
                FullScreenVideoActivity.launchTermsConditionDialogActivity(
                    this,
                    mVideoUrl
                )
            )
        }
        mBtnChatWithCarer.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_profile_message))
            // Debounce: a tap at 5000 ms stores that time; a tap at 5600 ms is 600 ms later, under
            // 1000, and is ignored; a tap at 6100 ms passes. The analytics event above is logged
            // even for dropped taps.
            if (SystemClock.elapsedRealtime() - mPreventDoubleClickTime < 1000) {
                return@setOnClickListener
            }
            mPreventDoubleClickTime = SystemClock.elapsedRealtime()

            // When the screen was opened with IsFromMessageProfile, the button only closes this
            // screen instead of starting a chat.
            if (isFromMsgProfile) {
                onBackPressed()
            } else {
                if (SharedPref.read("isUserLogin", false)) {
                    // Thread id 0 means no conversation yet: the block dialog opens if the thread
                    // limit is exceeded, otherwise the init-chat screen. A non-zero id opens that
                    // thread directly.
                    if (mChatThreadId == 0) {
                        if (isLimitExceeded)
                            startActivity(
                                ActivityBlockUserDialog.launchActivityPostJobsDialog(
                                    this,
                                    username,
                                    carerId
                                )
                            )
                        else startActivity(
                            InitChatActivity.launchInitChatActivity(
                                this,
                                username,
                                carerId
                            )
                        )
                    } else {
                        startActivity(
                            ChatWithCarersActivity.launchChatWithCarersActivity(
                                this,
                                username,
                                mChatThreadId,
                                carerId,
                                false
                            )
                        )
                    }
                } else {
                    // Both flags mark that login was started from here; after the viewer returns,
                    // onResume refetches and the profile observer sees them and clicks the chat
                    // button again.
                    Constants.mIsFromLogin = true
                    mIsFromSignup = true
                    // When "isBioAuthEnable" is set, the old-login screen is opened with the
                    // stored old user name and id; otherwise the regular login screen.
                    if (SharedPref.read("isBioAuthEnable", false)) startActivity(
                        UserOldLoginActivity.launchUserOldLoginActivity(
                            this,
                            SharedPref.read("olduserName", ""),
                            SharedPref.read("olduseridkey", 0),
                            false,
                            true,
                            true
                        )
                    )
                    else startActivity(
                        UserLoginActivity.launchUserLoginActivity(
                            this,
                            false, true, true
                        )
                    )
                }
            }
        }

        // For a logged-in viewer, tapping the name asks for confirmation to message usernameChat,
        // and ProfileActivitySetListenerClick handles the answer; otherwise it follows the same
        // login redirect as the chat button.
        mTVUserName.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_profile_username))
            if (SharedPref.read("isUserLogin", false)) {
                createTextAlertDialog(
                    this,
                    getString(R.string.message_carer_user, usernameChat),
                    getString(R.string.no),
                    getString(R.string.yes), ProfileActivitySetListenerClick(this)
                )
            } else {
                Constants.mIsFromLogin = true
                mIsFromSignup = true
                if (SharedPref.read("isBioAuthEnable", false)) startActivity(
                    UserOldLoginActivity.launchUserOldLoginActivity(
                        this,
                        SharedPref.read("olduserName", ""),
                        SharedPref.read("olduseridkey", 0),
                        false,
                        true,
                        true
                    )
                )
                else startActivity(
                    UserLoginActivity.launchUserLoginActivity(
                        this,
                        false, true, true
                    )
                )
            }
        }

        // Opens the full recommendations list for this carer id.
        mTvShowMoreRecommendations.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.show_more_recommendations_analytics))
            startActivity(MoreRecommendationListActivity.launchActivity(this, carerId))
        }

        mBtnBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_profile_back))
            finish()
        }

        // Replaces the four-item preview from expertiseItems with every qualification, each
        // followed by a blank line, then hides the read-more link. The next profile load runs
        // expertiseItems again and restores the preview.
        mTVReadMoreQualification.setOnClickListener {
            myQualification = ""
            for (item: String in mListQualification) {
                myQualification += "$item\n\n"
            }
            mTVMyQualification.text = myQualification
            it.setVisible(false)

        }

        // Same expansion for condition expertise; it reuses the shared myQualification buffer.
        mTVReadMoreConditionExpertise.setOnClickListener {
            myQualification = ""
            for (item: String in mListConditionExpertise) {
                myQualification += "$item\n\n"
            }
            mTVMyConditionExpertise.text = myQualification
            it.setVisible(false)

        }

        // Same expansion for interests and hobbies.
        mTVReadMoreInterestHobbies.setOnClickListener {
            myQualification = ""
            for (item: String in mListInterestHobbies) {
                myQualification += "$item\n\n"
            }
            mTvInterestHobbies.text = myQualification
            it.setVisible(false)
        }

        // Same expansion for skills.
        mTvReadMoreMySkill.setOnClickListener {
            myQualification = ""
            for (item: String in mListMySkill) {
                myQualification += "$item\n\n"
            }
            mTVMySkills.text = myQualification
            it.setVisible(false)
        }

    }

    /**
     * Back only finishes this screen; the chat button's message-profile branch also ends up here.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Binds every view field; it must run after setContentView and before setListener and the
     * observers touch these fields.
     */
    private fun initUI() {
        mTVMilesAway = findViewById(R.id.miles_away)
        mBtnChatWithCarer = findViewById(R.id.btnChatWithCarer)
        mTVHours = findViewById(R.id.hoursWorkedText)
        mTVHoursLabel = findViewById(R.id.hoursWorked)
        mImgGreyout = findViewById(R.id.imgGreyOut)
        mTvUnAvailable = findViewById(R.id.tvUnAvailable)
        mAndExoPlayerView = findViewById(R.id.andExoPlayerView)
        mImgVideoPreviewImg = findViewById(R.id.video_view)
        mFrameVideoPreview = findViewById(R.id.fl_video_preview)
        mViewDayTimeRate = findViewById(R.id.view_day_time_rate)
        mViewNightTimeSleeping = findViewById(R.id.view_night_time_sleeping)
        mViewNightTimeAwake = findViewById(R.id.view_night_time_awake)
        mViewLiveInDaily = findViewById(R.id.view_live_in_daily)
        mViewLiveInWeekly = findViewById(R.id.view_live_in_weekly)
        mViewShortNoticeCare = findViewById(R.id.view_short_notice_care)
        mTabLayout = findViewById(R.id.tabL)
        mViewAbout = findViewById(R.id.viewAbout)
        mViewExpertise = findViewById(R.id.viewExpertise)
        mViewPersonal = findViewById(R.id.viewPersonal)
        mBtnInviteToJob = findViewById(R.id.btn_invite_user_for_job)
        mBtnViewInvitationOfJob = findViewById(R.id.btn_invited_this_carer)
        mBtnBack = findViewById(R.id.btnBack)
        mTVReadMoreQualification = findViewById(R.id.txtReadmore_qualification)
        mTVReadMoreConditionExpertise = findViewById(R.id.txtReadmore_condition_expertise)
        mTVReadMoreInterestHobbies = findViewById(R.id.txtReadmore_interst_hobbies)
        mTvReadMoreMySkill = findViewById(R.id.txtReadmore_my_skill)
        mTVMyQualification = findViewById(R.id.txtMyQualification)
        mTVMySkills = findViewById(R.id.txt_my_skills)
        mTVMyConditionExpertise = findViewById(R.id.txt_condition_expertise)
        mTvInterestHobbies = findViewById(R.id.txtinterest_hobbies)

        mIMGUserProfile = findViewById(R.id.imgUserProfile)
        mTVUserName = findViewById(R.id.txtUserName)
        mTVTextApproved = findViewById(R.id.txtApproved)
        mTVLocation = findViewById(R.id.tv_location)
        mTVCarerDistance = findViewById(R.id.tv_carer_distance)
        mTVExp = findViewById(R.id.tv_exp)
        mTVDayTimeRate = findViewById(R.id.tv_day_time_rate)
        mTVNightTimeSleeping = findViewById(R.id.tv_night_time_sleeping)
        mTVNightTimeAwakeRate = findViewById(R.id.tv_night_time_awake_rate)
        mTVLiveInDaily = findViewById(R.id.tv_live_in_daily)
        mTVLiveInWeekly = findViewById(R.id.tv_live_in_weekly)
        mTVShortNotice = findViewById(R.id.tv_short_notice_care_rate)
        mTVLanguages = findViewById(R.id.tv_languages)
        mTVLanguagesLabel = findViewById(R.id.tv_languages_label)
        mTVNoDataAvailableInAbout = findViewById(R.id.tv_no_data_in_about)
        mTVNoDataAvailableInExpertise = findViewById(R.id.tv_no_data_in_expertise)
        mTVDbsPvgNiAccessLabel = findViewById(R.id.dbs_pvg_ni_access_Label)
        mTVDbsPvgNiAccessText = findViewById(R.id.dbs_pvg_ni_access_Text)
        mTVDrivingLicenceText = findViewById(R.id.tv_driving_licence_text)
        mTVDrivingLicenceLabel = findViewById(R.id.tv_driving_licence_label)
        mTVMyBio = findViewById(R.id.tv_my_bio)
        mTvShowMoreRecommendations = findViewById(R.id.tv_recommend_show_more_recommendations)
        mTvShowMoreTraining = findViewById(R.id.tv_training_courses_show_more)
        mLayoutCovid = findViewById(R.id.lv_covid)
        mTvCovidVaccine = findViewById(R.id.tv_which_vaccine)
        mTvCovidVaccineDate = findViewById(R.id.tv_vaccine_date)
        mTvCovidProof = findViewById(R.id.btn_see_proof)
        mRvMyRecommendationsList = findViewById(R.id.rv_recommend_carer_list)
        mRvMyTrainingList = findViewById(R.id.rv_training_course_list)
        mLlMyRecommendationLayout = findViewById(R.id.ll_carer_recommendation)
        mLlMyTrainigLayout = findViewById(R.id.ll_carer_training_courses)
        mLlMyBio = findViewById(R.id.ll_my_bio)
        mLlMyRates = findViewById(R.id.ll_rates)
        mLlMoreAboutMe = findViewById(R.id.ll_more_about_me)
        mLlSkills = findViewById(R.id.ll_skills)
        mLlQualification = findViewById(R.id.ll_qualifications)
        mLlConditionalExpertise = findViewById(R.id.ll_conditional_expertise)
        mLlInterestAndHobbies = findViewById(R.id.ll_interest_hobbies)

        // Every tab selection hides all three panels and then shows the one matching the position;
        // a position other than 0 to 2 leaves all three hidden.
        mTabLayout.onTabSelected {
            mViewAbout.setVisible(false)
            mViewExpertise.setVisible(false)
            mViewPersonal.setVisible(false)
            getTabContent(it.position)
        }
        // Adapters start empty and are filled later through setData; the casts in the observer and
        // listeners depend on these exact adapter types.
        mRvMyRecommendationsList.setHasFixedSize(false)
        mRvMyRecommendationsList.layoutManager = LinearLayoutManager(this)
        mRvMyRecommendationsList.adapter = CarerRecommendationAdapter()

        mRvMyTrainingList.setHasFixedSize(false)
        mRvMyTrainingList.layoutManager = LinearLayoutManager(this)
        mRvMyTrainingList.adapter = TrainingCourseAdapter()
        // First label uses the intent username; the profile observer replaces it when a display
        // name arrives.
        mBtnChatWithCarer.text = getString(R.string.message_user, username)
    }

    private fun addViewModelObservers() {
        // Observed with an empty body, so its updates change nothing on this screen.
        carerProfileViewModel.mMessageSearchCallback.observe(this, Observer {
        })

        // A null wrapper shows the generic server error. Status true shows the server message, or
        // a default text, and hides both invite buttons; status false shows the server message, or
        // the server-error text.
        carerProfileViewModel.mOnInvitationSentResponse.observe(this, Observer {
            it?.let {  reponse ->
                reponse.data as CommonMessageResponse
                if (reponse.data.status){
                    createTextAlertDialog(this,
                        reponse.data.data?.message ?: getString(R.string.invited_carer_on_posted_job))
                    mBtnInviteToJob.visibility = View.GONE
                    mBtnViewInvitationOfJob.visibility = View.GONE
                }else
                    createTextAlertDialog(this,reponse.data.data?.message ?: getString(R.string.internal_server_error),null)
            }?:run{
                createTextAlertDialog(this,
                    getString(R.string.internal_server_error),null)
            }
        })

        // A non-empty job list goes to getActiveJob: exactly one uninvited job opens the invite
        // dialog directly, anything else opens the selection sheet. A missing or empty list opens
        // the post-new-job screen with the carer as JSON, or null if no carer is set.
        carerProfileViewModel.mFetchActiveJobsResponse.observe(this, Observer {
            it?.let {  reponse ->
                reponse.data as FetchActiveJobsResponse
                if (reponse.data.status){
                    if (reponse.data?.data != null && !reponse.data?.data?.activeJobsList.isNullOrEmpty()) {
                        val activeJob = getActiveJob(reponse.data?.data?.activeJobsList)
                        if (activeJob.first){
                           // The job id falls back to 0 when the chosen job has none;
                           // mInvitingCarer falls back to an empty model.
                           onSelectionOfJobToInvite(mInvitingCarer?:InviteToJobFlowModel(), arrayListOf(activeJob.second?.id?:0),activeJob.first)
                       }else {
                           // The sheet gets its data only as JSON strings under these two keys:
                           // the carer and the complete active job list.
                           val bundle = Bundle().apply {
                               putString("CARER", Gson().toJson(mInvitingCarer))
                               putString("ACTIVE_JOBS_LIST", Gson().toJson(reponse.data?.data?.activeJobsList))
                           }
                           SelectJobToInviteBottomDialog(this)
                               .apply {
                                   arguments = bundle
                               }.show(supportFragmentManager,getString(R.string.select_job))
                       }
                    }else startActivity(
                        PostNewJobActivity.launchPostNewJobActivity(
                            this,
                            mInvitingCarer?.let { gson.toJson(it) }
                        ))

                }else
                    createTextAlertDialog(this,reponse.data.data?.message ?: getString(R.string.internal_server_error),null)
            }?:run{
                createTextAlertDialog(this,
                    getString(R.string.internal_server_error),null)
            }
        })

        // Main profile observer. A null wrapper shows a non-cancelable server error; a false
        // status shows the server message; a true status with non-null data fills every section
        // below.
        carerProfileViewModel.mCarerProfileResponse.observe(this, Observer {
            if (it == null) {
                createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
            } else {
                if (it.data?.status!!) {
                    it.data?.data?.let { data ->
                    if (data.isUserDeleted) {
                        Utils.getAlertDialog(this,
                            it.data?.data?.message ?: getString(R.string.internal_server_error),
                            DialogInterface.OnClickListener { _, _ ->
                                finish()
                            }, false).show()
                    } else {
                        // Snapshot for the invite flow: carer id, chat thread id, name and
                        // picture, with two empty strings and an empty job list.
                        this.mInvitingCarer = it.data?.data?.let { it1 ->
                            InviteToJobFlowModel(
                                it1.carer.carerId,
                                it1.chatThreadId,
                                it1.carer.carerName,
                                "",
                                "",
                                it1.carer.accountCarerPicture,
                                arrayListOf()
                            )
                        }
                        // Glide's circleCropTransform makes the picture round; the placeholder
                        // drawable is passed for both of loadImage's fallback slots.
                        mIMGUserProfile.loadImage(
                            it.data?.data?.carer?.accountCarerPicture ?: "",
                            R.drawable.placeholder,
                            R.drawable.placeholder,
                            RequestOptions.circleCropTransform()
                        )

                        // Approved carers show the approved label and a badge drawn at the end of
                        // the name.
                        mTVTextApproved.setVisible(it.data?.data?.approvedStatus!!)
                        if (it.data?.data?.approvedStatus!!) {
                            mTVUserName.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.noun_badge,
                                0
                            )
                        }

                        // An unavailable carer gets the grey overlay and the unavailable label; an
                        // available one has both hidden.
                        if (!it.data?.data?.carer?.isCarerAvailable!!) {
                            mImgGreyout.visibility = View.VISIBLE
                            mTvUnAvailable.visibility = View.VISIBLE
                        } else {
                            mImgGreyout.visibility = View.GONE
                            mTvUnAvailable.visibility = View.GONE
                        }
                        // The section is hidden for an empty list, and the show-more link follows
                        // isShowMoreRecommendation. If the list is null, this block is skipped and
                        // the section keeps its earlier state.
                        if (it.data?.data?.recommendationList != null) {
                            mLlMyRecommendationLayout.visibility =
                                if (it.data?.data?.recommendationList?.size!! > 0) View.VISIBLE else View.GONE
                            mTvShowMoreRecommendations.visibility =
                                if (it.data?.data?.isShowMoreRecommendation!!) View.VISIBLE else View.GONE
                            (mRvMyRecommendationsList.adapter as CarerRecommendationAdapter).setData(
                                it.data?.data?.recommendationList!!
                            )
                        }
                        // Clears before refilling so a reload replaces the list instead of
                        // appending to it.
                        mTrainingCourseList.clear()
                        mTrainingCourseList.addAll(it.data?.data?.trainingCourseList ?: arrayListOf())
                        if (mTrainingCourseList.isEmpty()) {
                            mLlMyTrainigLayout.visibility = View.GONE
                        } else {
                            mLlMyTrainigLayout.visibility = View.VISIBLE

                            // Five courses show three plus "see more"; exactly three show all of
                            // them with the link hidden. Resetting the label here means each
                            // reload starts collapsed.
                            if (mTrainingCourseList.size > 3) {
                                mTvShowMoreTraining.visibility = View.VISIBLE
                                mTvShowMoreTraining.text = getString(R.string.see_more)
                                (mRvMyTrainingList.adapter as TrainingCourseAdapter)
                                    .setData(mTrainingCourseList.take(3))
                            } else {
                                mTvShowMoreTraining.visibility = View.GONE
                                (mRvMyTrainingList.adapter as TrainingCourseAdapter).setData(
                                    mTrainingCourseList
                                )
                            }
                        }

                        // With a video URL, the rounded thumbnail is shown in the preview frame,
                        // the inline player stays hidden, and a tap on the frame opens the
                        // full-screen player; without one, the frame is hidden.
                        if (!it.data?.data?.carer?.profileVideoUrl.isNullOrEmpty()) {
                            mVideoUrl = it?.data?.data?.carer?.profileVideoUrl!!
                            mImgVideoPreviewImg.loadImage(
                                it?.data?.data?.carer?.profileVideoThumbnail ?: "",
                                R.drawable.spalsh_back,
                                R.drawable.spalsh_back,
                                RequestOptions.bitmapTransform(
                                    RoundedCornersTransformation(
                                        this, 25, 0
                                    )
                                )
                            )

                            mFrameVideoPreview.setVisible(true)
                            mAndExoPlayerView.setVisible(false)

                            mFrameVideoPreview.setOnClickListener {
                                startActivity(
                                    FullScreenVideoActivity.launchTermsConditionDialogActivity(
                                        this,
                                        mVideoUrl
                                    )
                                )
                            }
                        } else mFrameVideoPreview.setVisible(false)

                        // for covid vaccine
                        val covidVaccineList = it?.data?.data?.carer?.covidVaccineInfo
                        // The section is considered only when the list is non-empty and its first
                        // or last entry is flagged. It is shown, with the first entry's date, only
                        // when the first entry itself is flagged.
                        if (covidVaccineList != null && covidVaccineList.size > 0 && (covidVaccineList[covidVaccineList.lastIndex].isCovidVaccine || covidVaccineList[0].isCovidVaccine)) {
                            if (covidVaccineList[0].isCovidVaccine){
                                mLayoutCovid.setVisible(true)
                                mTvCovidVaccine.text = getString(R.string.last_covid_vaccination)
                                mTvCovidVaccineDate.text = getVaccineDate(covidVaccineList[0].covid_vaccine_date)
                            }

                            if (!covidVaccineList[covidVaccineList.lastIndex].covid_vaccine_proof_url.isNullOrEmpty())
                                mTvCovidProof.setVisible(false)
                            else mTvCovidProof.setVisible(false)
                        } else {
                            mLayoutCovid.setVisible(false)
                        }

                        if (!it.data?.data?.carer?.carerDisplayName.isNullOrEmpty()) {
                            val name = it.data?.data?.carer?.carerDisplayName!!
                            it.data?.data?.carer?.carerName
                            NorvoraApp.INSTANCE.getString(R.string.stringCarerDisplayName, name)

                            // Display name is preferred: usernameChat feeds the name-tap dialog,
                            // and username feeds the chat button label and the chat launches.
                            usernameChat = name
                            username = name
                            mBtnChatWithCarer.text = getString(R.string.message_user, username)
                            mTVUserName.text = username
                        } else {
                            // No display name, so carerName is used for both names; the chat
                            // button keeps its earlier label.
                            username = it.data?.data?.carer?.carerName!!
                            usernameChat = it.data?.data?.carer?.carerName!!
                            mTVUserName.text = username
                        }
                        // Stored for the chat button handler, which chooses a thread, init-chat or
                        // block dialog from these two values.
                        mChatThreadId = it.data?.data?.chatThreadId!!
                        isLimitExceeded = it.data?.data?.threadLimitExeeded!!
                        // Replays the chat tap interrupted by login. mIsFromSignup is cleared
                        // first so this happens once; if the viewer is still not logged in, the
                        // global flag is reset instead.
                        if (Constants.mIsFromLogin) {
                            //from login so performClick
                            if (mIsFromSignup) {
                                mIsFromSignup = false
                                if (SharedPref.read("isUserLogin", false)) {
                                    mBtnChatWithCarer.performClick()
                                } else Constants.mIsFromLogin = false
                            }
                        }
                        mTVLocation.text =
                            getString(R.string.location_country, it.data?.data?.carer?.accountCarerLocality)
                        // When opened from applicants, the distance passed in the intent is shown
                        // instead of the profile's.
                        if (isFromApplicants) {
                            setDistance(distance)
                        } else {
                            setDistance(it.data?.data?.carer?.distance!!)
                        }
                        mTVExp.text = it.data?.data?.carer?.experience_year ?: ""

                        // setRates hides each rate row whose value is 0.0.
                        setRates(it.data?.data?.carer?.about!!)

                        // Languages are joined with ", ", so ["English", "Welsh"] becomes
                        // "English, Welsh".
                        if (!it.data?.data?.carer?.about!!.carerLanguages.isNullOrEmpty()) {
                            mTVLanguagesLabel.visibility = View.VISIBLE
                            mTVLanguages.text =
                                it.data?.data?.carer?.about!!.carerLanguages.joinToString(", ")
                        } else {
                            mTVLanguagesLabel.setVisible(false)
                            mTVLanguages.setVisible(false)
                        }

                        // Hours worked and their label are shown only when the value is non-empty.
                        if (!it.data?.data?.carer?.hoursWorkedOnNorvora.isNullOrEmpty()) {
                            mTVHoursLabel.visibility = View.VISIBLE
                            mTVHours.visibility = View.VISIBLE
                            mTVHours.text = it.data?.data?.carer?.hoursWorkedOnNorvora
                        } else {
                            mTVHoursLabel.visibility = View.GONE
                            mTVHours.visibility = View.GONE
                        }
                        // The DBS/PVG label and text are hidden together when the type is empty,
                        // and shown with the value otherwise.
                        if (it.data?.data?.carer?.about!!.typeOfDbsPvg.isNullOrEmpty()) {
                            mTVDbsPvgNiAccessLabel.setVisible(false)
                            mTVDbsPvgNiAccessText.setVisible(false)
                        } else {
                            mTVDbsPvgNiAccessLabel.setVisible(true)
                            mTVDbsPvgNiAccessText.setVisible(true)
                            mTVDbsPvgNiAccessText.text = it.data?.data?.carer?.about!!.typeOfDbsPvg
                        }
                        // Licence label and text visibility are read back from the text just set,
                        // so an empty licence hides both.
                        mTVDrivingLicenceText.text =
                            it.data?.data?.carer?.about!!.carerDrivingLicence
                        mTVDrivingLicenceLabel.visibility =
                            if (!mTVDrivingLicenceText.text.isNullOrEmpty()) View.VISIBLE else View.GONE
                        mTVDrivingLicenceText.visibility =
                            if (!mTVDrivingLicenceText.text.isNullOrEmpty()) View.VISIBLE else View.GONE
                        // More-about-me is hidden only when the licence, DBS and languages texts
                        // are all empty.
                        mLlMoreAboutMe.visibility =
                            if (mTVDrivingLicenceText.text.isNullOrEmpty() && mTVDbsPvgNiAccessText.text.isNullOrEmpty()
                                && mTVLanguages.text.isNullOrEmpty()
                            ) View.GONE else View.VISIBLE
                        // Bio goes into the expandable view; its container is hidden when the text
                        // is empty.
                        mAboutBio = it.data?.data?.carer?.about!!.carerBio
                        myBioLayout.text = mAboutBio
                        mLlMyBio.visibility = if (!myBioLayout.text.isNullOrEmpty()) View.VISIBLE else View.GONE
                        // With no buddies the third tab is removed; the tabCount check keeps
                        // repeated reloads from removing another tab. Otherwise the adapter
                        // receives the list.
                        if (it.data?.data?.myBuddies.isNullOrEmpty())
                        {
                            if (mTabLayout.tabCount == 3)
                                mTabLayout.removeTabAt(2)
                        }else mAdapterMyBuddies.setContainerDataList(it.data?.data?.myBuddies!!)
                        // The About "no data" text appears only when all five sections are hidden,
                        // so it must run after their visibility is set above.
                        mTVNoDataAvailableInAbout.visibility = if (mLlMoreAboutMe.visibility == View.GONE &&
                            mLlMyBio.visibility == View.GONE &&
                            mLlMyRates.visibility == View.GONE &&
                            mLlMyRecommendationLayout.visibility == View.GONE &&
                            mLlMyTrainigLayout.visibility == View.GONE) View.VISIBLE else View.GONE

                        // Stored in fields so the read-more listeners can rebuild the full text
                        // later.
                        mListQualification = it.data?.data?.carer?.expertise?.qualification!!
                        mListConditionExpertise =
                            it.data?.data?.carer?.expertise?.carerConditionExpertise!!
                        mListInterestHobbies = it.data?.data?.carer?.expertise?.intrestHobbies!!
                        mListMySkill = it.data?.data?.carer?.expertise?.mySkils!!

                        mLlQualification.visibility = if (mListQualification.isEmpty()) View.GONE else View.VISIBLE
                        mLlSkills.visibility = if (mListMySkill.isEmpty()) View.GONE else View.VISIBLE
                        mLlConditionalExpertise.visibility = if (mListConditionExpertise.isEmpty()) View.GONE else View.VISIBLE
                        mLlInterestAndHobbies.visibility = if (mListInterestHobbies.isEmpty()) View.GONE else View.VISIBLE

                        // The Expertise "no data" text appears only when all four expertise blocks
                        // are hidden.
                        mTVNoDataAvailableInExpertise.visibility = if (mLlQualification.visibility == View.GONE &&
                            mLlSkills.visibility == View.GONE &&
                            mLlConditionalExpertise.visibility == View.GONE &&
                            mLlInterestAndHobbies.visibility == View.GONE) View.VISIBLE else View.GONE

                        // Writes each block's preview text and sets up its read-more link.
                        expertiseItems(mTVMyQualification, mTVReadMoreQualification, mListQualification)
                        expertiseItems(mTVMySkills, mTvReadMoreMySkill, mListMySkill)
                        expertiseItems(mTVMyConditionExpertise, mTVReadMoreConditionExpertise, mListConditionExpertise)
                        expertiseItems(mTvInterestHobbies, mTVReadMoreInterestHobbies, mListInterestHobbies)
                    }
                    }

                } else {

                    createTextNonCancelableAlertDialog(
                        this, it.data?.data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
                }
            }
        })

        // Shows or hides the progress indicator as the view model reports loading.
        carerProfileViewModel.showProgressbar.observe(this, Observer<Boolean> { t -> t.let { showProgress(t) } })
    }

    /**
     * Counts jobs with isAlreadyInvited == 0 and keeps the last one found; first is true only for
     * exactly one. Flags [1,0,1] give (true, second job), [0,0] give (false, second job), and an
     * empty or null list gives (false, null).
     */
    private fun getActiveJob(activeJobsList: List<FetchActiveJobsResponse.ActiveJob>?): Pair<Boolean,FetchActiveJobsResponse.ActiveJob?> {
        var activeJob:FetchActiveJobsResponse.ActiveJob? = null
        var inviteCounter = 0
        activeJobsList?.forEach {
            if (it.isAlreadyInvited == 0) {
                inviteCounter++
                activeJob = it
            }
        }
        return Pair((inviteCounter == 1), activeJob)
    }

    /**
     * 0.0 shows the within-miles text and makes the "miles away" label INVISIBLE, which keeps its
     * space; any other value is shown through formatDouble.
     */
    private fun setDistance(distance: Double) {
        if (distance==0.0) {
            mTVCarerDistance.text = getString(R.string.distance_within_miles)
            mTVMilesAway.visibility = View.INVISIBLE
        } else {
            mTVCarerDistance.text = formatDouble(distance)
        }
    }

    /**
     * Six rate rows: a non-zero rate is written by Utils.setRateText with its unit string and the
     * shared formatter; a zero rate hides its row.
     */
    private fun setRates(about: CarerProfileResponse.About) {
        DecimalFormat("####0.00")

        if (about.fieldHourlyDayTimeRate != 0.0)
            Utils.setRateText(
                about.fieldHourlyDayTimeRate,
                mTVDayTimeRate,
                R.string.rate_per_hour,
                formatter
            )
        else mViewDayTimeRate.setVisible(false)
        if (about.fieldHourlyNightTimeRate10p != 0.0)
            Utils.setRateText(
                about.fieldHourlyNightTimeRate10p,
                mTVNightTimeSleeping,
                R.string.rate_per_8_hour_sleeping_night,
                formatter
            )
        else mViewNightTimeSleeping.setVisible(false)
        if (about.fieldNightTimeRateHrWaking != 0.0) Utils.setRateText(
            about.fieldNightTimeRateHrWaking,
            mTVNightTimeAwakeRate,
            R.string.rate_per_hour,
            formatter
        )
        else mViewNightTimeAwake.setVisible(false)
        if (about.fieldHourlyLiveInRates24hrs != 0.0) Utils.setRateText(
            about.fieldHourlyLiveInRates24hrs,
            mTVLiveInDaily,
            R.string.rate_per_day,
            formatter
        )
        else mViewLiveInDaily.setVisible(false)
        if (about.fieldLiveInRatesPerWeek != 0.0) Utils.setRateText(
            about.fieldLiveInRatesPerWeek,
            mTVLiveInWeekly,
            R.string.rate_per_week,
            formatter
        )
        else mViewLiveInWeekly.setVisible(false)
        if (about.fieldShortNoticeCareRate != 0.0) Utils.setRateText(
            about.fieldShortNoticeCareRate,
            mTVShortNotice,
            R.string.rate_per_hour,
            formatter
        )
        else mViewShortNoticeCare.setVisible(false)
    }

    /**
     * Writes a preview of one expertise list. More than four items: the read-more link is shown
     * with the count of the rest, and the first four are written with blank lines between them and
     * a single newline after the fourth. Six items give "a\n\nb\n\nc\n\nd\n" and a count of 2.
     */
    private fun expertiseItems(
        textView: TextView,
        txtReadMore: TextView,
        expertiseItems: List<String>?
    ) {
        myQualification = ""
        // A null list leaves the TextView unchanged.
        if (expertiseItems == null) {
            return
        }
        if (expertiseItems.size > 4) {
            txtReadMore.setVisible(true)
            txtReadMore.text = getString(R.string.more_item, expertiseItems.size - 4)
            for (i in 0..3) {
                myQualification = if (i == 3) myQualification + "${expertiseItems[i]}\n"
                else myQualification + "${expertiseItems[i]}\n\n"
            }
        } else {
            // At most four items: the read-more link is hidden and the whole list is written.
            txtReadMore.setVisible(false)
            for (item: String in expertiseItems) {
                if (item.lastIndex == item.length)
                    myQualification += item
                else myQualification += "$item\n\n"
            }
        }
        textView.text = myQualification

    }

    companion object {

        /**
         * Builds the launch intent; the extra keys must match the ones readIntentParams reads.
         * Distance and both flags default to 0.0 and false.
         */
        fun launchProfileActivity(
            context: Context,
            mUserName: String,
            carerId: Int,
            distance: Double = 0.0,
            isFromApplicants: Boolean = false,
            isFromMessageProfile: Boolean = false
        ): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("username", mUserName)
            intent.putExtra("carerId", carerId)
            intent.putExtra("distance", distance)
            intent.putExtra("IsFromApplicants", isFromApplicants)
            intent.putExtra("IsFromMessageProfile", isFromMessageProfile)
            return intent
        }
    }

    /**
     * Programmatic chat tap; it passes through the same 1000 ms debounce, so a call soon after a
     * real tap is dropped.
     */
    fun clickOnMessageButton() {
        mBtnChatWithCarer.performClick()
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. Result code 100 replays the chat button click.
     */
    var startPermissionAndDataConsent: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == 100) clickOnMessageButton()
        }

    /**
     * Shows the panel for index 0, 1 or 2; null or any other index shows nothing. Callers hide all
     * panels first.
     */
    private fun getTabContent(tabIndex: Int?) {
        when (tabIndex) {
            0 -> {
                mViewAbout.visibility = View.VISIBLE
            }
            1 -> {
                mViewExpertise.visibility = View.VISIBLE
            }
            2 -> {
                mViewPersonal.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Uses the buddy's display name when present, otherwise buddiesName, and asks to confirm
     * messaging; ProfileActivityPhotoNameItemClick handles the answer.
     */
    override fun photoNameItemClick(data: CarerProfileResponse.Buddies) {
        val displayName = if (!data.carerDisplayName.isNullOrEmpty()) data.carerDisplayName ?: "" else data.buddiesName
        createTextAlertDialog(
            this,
            getString(R.string.message_carer_user, displayName),
            getString(R.string.no),
            getString(R.string.yes), ProfileActivityPhotoNameItemClick(data,this,displayName)
        )
    }

    /**
     * Opens the invite dialog with the carer as JSON, the chosen job ids and the single-job flag;
     * the dialog calls back into onSendingInvitationToCarer or goBackToJobSelection.
     */
    override fun onSelectionOfJobToInvite(
        carer: InviteToJobFlowModel,
        jobsIdList: ArrayList<Int>,
        isSingleActiveJob: Boolean
    ) {
        val bundle = Bundle().apply {
            putString("CARER", Gson().toJson(carer))
            putIntegerArrayList("JOB_INVITE_IDS", jobsIdList)
            putBoolean("IS_SINGLE_ACTIVE_JOB", isSingleActiveJob)
        }
        InviteToJobOrMessageDialogFragment(this)
            .apply {
                arguments = bundle
            }.show(supportFragmentManager,getString(R.string.invite_to_job))

    }

    /**
     * Sends the invitation from the current user for the chosen jobs; the reply arrives in the
     * mOnInvitationSentResponse observer.
     */
    override fun onSendingInvitationToCarer(
        carer: InviteToJobFlowModel,
        jobsIdList: ArrayList<Int>,
        message: String) {
        carerProfileViewModel.inviteCarerForSelectedJobs(
            InviteCarerForJobRequest(
                Utils.getUserId(),
                carer.carerId,
                message,
                jobsIdList
            )
        )
    }

    /**
     * Stores the carer so the jobs observer can use it, then fetches active jobs; the
     * mFetchActiveJobsResponse observer continues the flow.
     */
    override fun goBackToJobSelection(carer: InviteToJobFlowModel) {
        mInvitingCarer = carer
        carerProfileViewModel.getAllActiveJobs(
            FetchActiveJobsRequest(
                Utils.getUserId(),
                carer.carerId
            )
        )
    }

}
