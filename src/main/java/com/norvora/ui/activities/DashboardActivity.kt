package com.norvora.ui.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.norvora.base.utils.registerAppReceiver
import com.norvora.BuildConfig
import com.norvora.CustomLocationDetector
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.requests.MyCircleRequestCountRequest
import com.norvora.base.networking.requests.SendAppVersionRequest
import com.norvora.base.networking.requests.SendDeviceTokenRequest
import com.norvora.base.networking.requests.UserProfileRequest
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.base.networking.responses.MyCircleRequestCountResponse
import com.norvora.base.networking.responses.SendAppVersionResponse
import com.norvora.base.networking.responses.UserProfileResponse
import com.norvora.base.utils.BroadcastNotification
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.replaceFragment
import com.norvora.base.utils.setVisible
import com.norvora.ui.fragments.AgreementFragment
import com.norvora.ui.fragments.CarerFragment
import com.norvora.ui.fragments.ChatWithCarersFragment
import com.norvora.ui.fragments.ClientNotificationFragment
import com.norvora.ui.fragments.ConsentClientDialogFragment
import com.norvora.ui.fragments.CostCalculatorFragment
import com.norvora.ui.fragments.IntroMeetingFragment
import com.norvora.ui.fragments.JobsPostedFragment
import com.norvora.ui.fragments.MyFavouriteCarerFragment
import com.norvora.ui.fragments.NotificationControlFragment
import com.norvora.ui.fragments.PrivacyPolicyFragment
import com.norvora.ui.fragments.RecommendCarerFragment
import com.norvora.ui.fragments.SettingsFragment
import com.norvora.ui.fragments.ShiftsFragment
import com.norvora.ui.fragments.UserProfileFragment
import com.norvora.ui.fragments.WebViewFragment
import com.norvora.ui.viewModels.DashboardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extra key and action strings; readers must use these exact values.
 */
const val PERMISSIONS_KEY = "permissions"
const val ACTION_PERMISSIONS_GRANTED =
    "GetPermissionsActivity.permissions_granted"
const val ACTION_PERMISSIONS_DENIED =
    "GetPermissionsActivity.permissions_denied"

/**
 * The home screen: hosts the app's tabs and screens, and handles the start-up calls and the
 * broadcasts that update its toolbar.
 */
class DashboardActivity : BaseActivity() {

    /** The dialogs that dismissAllDialog closes. */
    interface DismissImpl {
        fun onDismissConsent()
    }

    lateinit var mTVUserName: TextView
    lateinit var tvDashBoardFilterText: TextView
    lateinit var tvDashBoardMSGCountText: TextView
    lateinit var mIMGViewAllShiftBack: ImageView
    lateinit var tvMenu: TextView
    lateinit var mImgDot: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvEditMenu: TextView
    private lateinit var mBottomNavigation: BottomNavigationView

    /** "View all shifts" of an agreement: ShiftsFragment lists that agreement's shifts once. */
    var mIsFromViewAllShift = false
    var agreementId = 0

    /** A job whose details JobsPostedFragment opens once. */
    var jobId: Long = 0

    /** A care type (1 live-in, 2 overnight, 3 hourly) and postcode that CarerFragment searches with. */
    var mIsFromTUYCRORDOLFO = false
    var mSelectedCare = 0
    var mPostCodeOfCarerSeeker = ""

    /** A job was just posted: CarerFragment shows the "job is live" banner with this message. */
    var mIsJobPostedSuccessfully = false
    @JvmField
    var inviteJobLiveMessage: String? = ""

    lateinit var appUpdateManager: AppUpdateManager
    private val mAppUpdatedListener = DashboardAppUpdatedListener(this)

    private val dashboardViewModel: DashboardViewModel by viewModels()
    private var mFaqUrl = ""
    private var mIsMessageButtonVisible = false
    private var mIsReceiverRegistered = false

    private val mNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BroadcastNotification.ACTION_CHAT_COUNT_NOTIFICATION ->
                    setMessageButtonVisibilityWithCount(
                        intent.getIntExtra(Constants.NOTIFICATION_COUNT, 0),
                        mIsMessageButtonVisible
                    )
                BroadcastNotification.ACTION_COMMON_NOTIFICATION -> getCircleCounts()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        appUpdateManager = AppUpdateManagerFactory.create(this)
        initUI()
        addViewModelObservers()
        readIntentParams()
        openStartScreen()
        dashboardViewModel.getConfigDetails()
        sendAppVersionWithDeviceToken()
        if (Utils.isUserLoggedIn()) {
            dashboardViewModel.getUserProfile(UserProfileRequest(Utils.getUserId()))
        }
        uploadErrorLogs()
        if (intent.getBooleanExtra("emergency_widget_click", false)) {
            dashboardViewModel.requestEmergencyLocation(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter().apply {
            addAction(BroadcastNotification.ACTION_CHAT_COUNT_NOTIFICATION)
            addAction(BroadcastNotification.ACTION_COMMON_NOTIFICATION)
        }
        registerAppReceiver(mNotificationReceiver, filter)
        mIsReceiverRegistered = true
        showNotificationDot()
        getCircleCounts()
        // Set by a sign-in that was started to message a carer
        if (Constants.isNeedToNavigateMessageScreen) {
            Constants.isNeedToNavigateMessageScreen = false
            openMessages()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mIsReceiverRegistered) {
            unregisterReceiver(mNotificationReceiver)
            mIsReceiverRegistered = false
        }
    }

    override fun onDestroy() {
        appUpdateManager.unregisterListener(mAppUpdatedListener)
        super.onDestroy()
    }

    private fun initUI() {
        mTVUserName = findViewById(R.id.tv_user_name)
        tvDashBoardFilterText = findViewById(R.id.tv_dashboard_filter)
        tvDashBoardMSGCountText = findViewById(R.id.tv_dashboard_msg_count)
        mIMGViewAllShiftBack = findViewById(R.id.img_view_all_shift_back)
        tvMenu = findViewById(R.id.tv_menu)
        mImgDot = findViewById(R.id.img_dot)
        mTvTitle = findViewById(R.id.tv_dashboard_title)
        mTvEditMenu = findViewById(R.id.tv_dashboard_edit)
        mBottomNavigation = findViewById(R.id.bottom_navigation)

        mBottomNavigation.setOnItemSelectedListener { item -> openTab(item.itemId) }
        tvMenu.setOnClickListener { showMenu() }
        mTvEditMenu.setOnClickListener { openEditProfile() }
    }

    /**
     * Reads the state the hosted fragments take from the dashboard: the agreement of "view all
     * shifts", the job of a timesheet notification, the care type and postcode to search carers
     * with, and the "job is live" banner after posting a job.
     */
    private fun readIntentParams() {
        intent?.run {
            mIsFromViewAllShift = getBooleanExtra("isFromViewAllShift", false)
            agreementId = getIntExtra("agreementId", 0)
            if (getBooleanExtra("TimesheetNotificationTray", false)) {
                jobId = getIntExtra("job_id", 0).toLong()
            }
            if (getBooleanExtra("isFromTyucrOrDolfo", false)) {
                mIsFromTUYCRORDOLFO = true
                mSelectedCare = getIntExtra("selectedCare", 0)
                mPostCodeOfCarerSeeker = getStringExtra("postCode").orEmpty()
            }
            if (getBooleanExtra("isPostJob", false)) {
                mIsFromTUYCRORDOLFO = true
                mSelectedCare = getIntExtra("typeOfCare", 0)
                mPostCodeOfCarerSeeker = getStringExtra("postCode").orEmpty()
            }
            mIsJobPostedSuccessfully = getBooleanExtra("isFromPostJobDialog", false)
            inviteJobLiveMessage = getStringExtra("message").orEmpty()
        }
    }

    /**
     * Opens the screen the intent asks for, then the greeting of a tapped notification and the
     * care questionnaire after a sign-up. A signed-out user always starts on the carer list.
     */
    private fun openStartScreen() {
        intent?.run {
            when {
                !Utils.isUserLoggedIn() -> mBottomNavigation.selectedItemId = R.id.nav_carers
                mIsFromViewAllShift || getBooleanExtra("isFromPaymentShift", false) ||
                        getBooleanExtra("isTryAgain", false) ||
                        getBooleanExtra("isFromPaymentTryAgain", false) ->
                    mBottomNavigation.selectedItemId = R.id.nav_shifts
                getBooleanExtra("TimesheetNotificationTray", false) ||
                        getBooleanExtra("RepostListTray", false) ->
                    mBottomNavigation.selectedItemId = R.id.nav_jobs
                getIntExtra("carer_id", 0) != 0 -> openRecommendCarer(getIntExtra("carer_id", 0).toString())
                getBooleanExtra("openNotification", false) ||
                        getBooleanExtra("redirectToReechart", false) ||
                        getBooleanExtra("isFromNotificationTray", false) ||
                        getBooleanExtra("isFromNotificationList", false) ||
                        getIntExtra("widgetsCategory", 0) == 3 ||
                        getIntExtra("notificationId", 0) != 0 ||
                        !getStringExtra("category_id").isNullOrEmpty() -> openNotifications()
                getBooleanExtra("isFromNotification", false) -> openMessages()
                else -> mBottomNavigation.selectedItemId = R.id.nav_carers
            }
            val greetingTitle = getStringExtra("Greetingtitle").orEmpty()
            val greetingText = getStringExtra("Greetingtext").orEmpty()
            if (greetingTitle.isNotEmpty() || greetingText.isNotEmpty()) {
                startActivity(
                    GreetingNotificationDialogActivity.launchGreetingNotificationDialogActivity(
                        this@DashboardActivity, greetingTitle, greetingText
                    )
                )
            }
            // A new account with a care postcode is asked what care it looks for
            if (getBooleanExtra("fromPostCodeSearch", false)) {
                startActivity(
                    HelpUsFilterCarerActivity.launchHelpUsFilterCarerActivity(
                        this@DashboardActivity, getStringExtra("postCodeOFCareSeeker").orEmpty()
                    )
                )
            } else if (getBooleanExtra("isVerified", false) &&
                !getStringExtra("postCodeCareSeeker").isNullOrBlank()
            ) {
                startActivity(
                    HelpUsFilterCarerActivity.launchHelpUsFilterCarerActivity(
                        this@DashboardActivity, getStringExtra("postCodeCareSeeker").orEmpty()
                    )
                )
            }
        }
    }

    private fun openTab(itemId: Int): Boolean {
        if (itemId != R.id.nav_carers && isLoginNeeded()) return false
        when (itemId) {
            R.id.nav_carers -> openScreen(
                CarerFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("JOB_POSTED_SUCCESSFULLY", mIsJobPostedSuccessfully)
                    }
                },
                getString(R.string.dashboard_title_carers)
            )
            R.id.nav_jobs -> openScreen(JobsPostedFragment(), getString(R.string.dashboard_title_jobs))
            R.id.nav_shifts -> openScreen(
                ShiftsFragment(),
                getString(R.string.dashboard_title_shifts),
                isBackVisible = mIsFromViewAllShift
            )
            R.id.nav_agreements -> openScreen(AgreementFragment(), getString(R.string.dashboard_title_agreements))
            R.id.nav_profile -> openScreen(
                UserProfileFragment(),
                getString(R.string.dashboard_title_profile),
                isEditVisible = true
            )
        }
        return true
    }

    /**
     * Shows a screen in the container with the toolbar it needs. The fragment may change the
     * toolbar further (the shifts filter, the intro meetings "New" text, the back button).
     */
    private fun openScreen(
        fragment: Fragment,
        title: String,
        isMessageButtonVisible: Boolean = true,
        isEditVisible: Boolean = false,
        isBackVisible: Boolean = false
    ) {
        tvDashBoardFilterText.setVisible(false)
        setEditMenuVisibility(isEditVisible)
        mIMGViewAllShiftBack.setVisible(isBackVisible)
        mIMGViewAllShiftBack.setOnClickListener { onBackPressed() }
        tvMenu.setVisible(!isBackVisible)
        mImgDot.setVisible(!isBackVisible)
        setTitleText(title)
        setMessageButtonVisibilityWithCount(
            SharedPref.read("unreadmessage", 0),
            isMessageButtonVisible && Utils.isUserLoggedIn()
        )
        replaceFragment(fragment, R.id.container)
    }

    private fun showMenu() {
        val popupMenu = PopupMenu(this, tvMenu)
        popupMenu.inflate(R.menu.menu_dashboard)
        popupMenu.menu.findItem(R.id.menu_login).isVisible = !Utils.isUserLoggedIn()
        val notificationCount = SharedPref.read("notificationunreadmessage", 0)
        if (notificationCount > 0) {
            popupMenu.menu.findItem(R.id.menu_notifications).title =
                getString(R.string.dashboard_notifications_count, notificationCount)
        }
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_login -> openLoginActivity(false)
                R.id.menu_notifications -> openNotifications()
                R.id.menu_messages -> openMessages()
                R.id.menu_intro_meetings -> if (!isLoginNeeded()) {
                    openScreen(IntroMeetingFragment(), getString(R.string.dashboard_title_intro_meetings))
                }
                R.id.menu_favourite_carers -> if (!isLoginNeeded()) {
                    openScreen(MyFavouriteCarerFragment(), getString(R.string.dashboard_title_favourite_carers))
                }
                R.id.menu_recommend_carer -> openRecommendCarer("0")
                R.id.menu_cost_calculator -> openScreen(
                    CostCalculatorFragment(),
                    getString(R.string.dashboard_title_cost_calculator)
                )
                R.id.menu_emergency_alert -> dashboardViewModel.requestEmergencyLocation(this)
                R.id.menu_emergency_contacts -> openEmergencyContact()
                R.id.menu_faq -> openScreen(WebViewFragment.newInstance(mFaqUrl), getString(R.string.dashboard_title_faq))
                R.id.menu_settings -> openSettings()
            }
            true
        }
        popupMenu.show()
    }

    /** A screen that needs an account opens sign-in instead for a signed-out user. */
    internal fun isLoginNeeded(isFromMessage: Boolean = false): Boolean {
        if (Utils.isUserLoggedIn()) return false
        openLoginActivity(isFromMessage)
        return true
    }

    fun openLoginActivity(isFromMessage: Boolean) {
        // Users with biometric login enabled go to the quick login with the remembered account
        if (SharedPref.read("isBioAuthEnable", false)) {
            startActivity(
                UserOldLoginActivity.launchUserOldLoginActivity(
                    this,
                    SharedPref.read("olduserName", ""),
                    SharedPref.read("olduseridkey", 0),
                    mIsFromMessage = isFromMessage
                )
            )
        } else {
            startActivity(UserLoginActivity.launchUserLoginActivity(this, mIsFromMessage = isFromMessage))
        }
    }

    fun openEmergencyContact() {
        if (isLoginNeeded()) return
        openScreen(EmergencyContacts(), getString(R.string.dashboard_title_emergency_contacts))
    }

    private fun openMessages() {
        if (isLoginNeeded(true)) return
        openScreen(
            ChatWithCarersFragment(),
            getString(R.string.dashboard_title_messages),
            isMessageButtonVisible = false
        )
    }

    private fun openNotifications() {
        if (isLoginNeeded()) return
        openScreen(ClientNotificationFragment(), getString(R.string.dashboard_title_notifications))
    }

    /** The rating screen; a carer id other than "0" opens that carer's rating dialog. */
    internal fun openRecommendCarer(carerId: String) {
        if (isLoginNeeded()) return
        openScreen(
            RecommendCarerFragment.launchRecommendCarer(carerId),
            getString(R.string.dashboard_title_recommend_carer)
        )
    }

    /** The jobs tab; a job id other than 0 has its details opened once. */
    internal fun openJobs(jobId: Long) {
        this.jobId = jobId
        mBottomNavigation.selectedItemId = R.id.nav_jobs
    }

    internal fun openSettings() {
        openScreen(SettingsFragment(), getString(R.string.settings), isMessageButtonVisible = false)
    }

    /** From the settings: Back (the key or the toolbar arrow) returns to them. */
    internal fun openNotificationControl() {
        if (isLoginNeeded()) return
        openScreen(
            NotificationControlFragment(),
            getString(R.string.dashboard_title_notification_preferences),
            isMessageButtonVisible = false,
            isBackVisible = true
        )
    }

    /** Constants.mIsPrivacyPolicy picks the privacy policy or the terms. */
    internal fun openPrivacyPolicy(isPrivacyPolicy: Boolean) {
        Constants.mIsPrivacyPolicy = isPrivacyPolicy
        openScreen(
            PrivacyPolicyFragment(),
            getString(if (isPrivacyPolicy) R.string.privacy_policy_lebal else R.string.terms)
        )
    }

    /**
     * The marketing consent popup. Without a previous answer it can only be closed by answering;
     * from the settings it shows the stored answer and can be closed.
     */
    internal fun openConsentDialog(isFromSettings: Boolean) {
        if (supportFragmentManager.findFragmentByTag(CONSENT_DIALOG_TAG) != null) return
        ConsentClientDialogFragment().apply {
            if (isFromSettings) {
                arguments = Bundle().apply {
                    putBoolean("agree_consent", SharedPref.read("agree_consent", false))
                }
            }
        }.show(supportFragmentManager, CONSENT_DIALOG_TAG)
    }

    fun dismissAllDialog() {
        supportFragmentManager.fragments.filterIsInstance<DismissImpl>().forEach { it.onDismissConsent() }
    }

    fun setTitleText(title: String) {
        mTvTitle.text = title
    }

    /** The edit menu of the profile screen opens the profile editor with the loaded profile. */
    fun setEditMenuVisibility(isVisible: Boolean) {
        mTvEditMenu.setVisible(isVisible)
    }

    /** The messages button, with the number of unread messages; a tap opens the messages list. */
    fun setMessageButtonVisibilityWithCount(count: Int, isVisible: Boolean) {
        mIsMessageButtonVisible = isVisible
        tvDashBoardMSGCountText.text = if (count > 0) {
            getString(R.string.dashboard_messages_count, count)
        } else {
            getString(R.string.dashboard_title_messages)
        }
        tvDashBoardMSGCountText.setOnClickListener { openMessages() }
        tvDashBoardMSGCountText.setVisible(isVisible)
    }

    fun setInviteJobLiveMessage(message: String?) {
        inviteJobLiveMessage = message
    }

    private fun openEditProfile() {
        getUserData().data?.let { user ->
            startActivity(
                EditUserProfileActivity.launchEditUserProfileActivity(
                    this,
                    mFirstName = user.firstName,
                    mLastName = user.lastName,
                    mAddressLine1 = user.addressLine1,
                    mAddressLine2 = user.addressLine2,
                    mPostCode = user.postCode,
                    mCity = user.city,
                    mCountry = user.country,
                    mMobile = user.mobile,
                    mNationality = user.nationality,
                    mResidence = user.countryOfResidence,
                    mBirthDate = user.dateOfBirth,
                    mPostCodeCareSeeker = user.postCodeCareSeeker,
                    mDisplayName = user.displayName,
                    typeofunding = user.fundingTypeId,
                    text = user.fundingTypeOtherText
                )
            )
        }
    }

    private fun getCircleCounts() {
        if (Utils.isUserLoggedIn()) {
            dashboardViewModel.getCircleCounts(MyCircleRequestCountRequest(Utils.getUserId()))
        }
    }

    /** The dot on the menu button tells of unread notifications. */
    private fun showNotificationDot() {
        if (SharedPref.read("notificationunreadmessage", 0) > 0) {
            mImgDot.setImageResource(R.drawable.dashboard_unread_dot)
        } else {
            mImgDot.setImageDrawable(null)
        }
    }

    /** The version request carries the push token; without Firebase it is sent with none. */
    private fun sendAppVersionWithDeviceToken() {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                sendAppVersion(if (task.isSuccessful) task.result.orEmpty() else "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sendAppVersion("")
        }
    }

    private fun sendAppVersion(deviceToken: String) {
        dashboardViewModel.sendAppVersion(
            SendAppVersionRequest(
                Utils.getUserId(),
                deviceToken,
                BuildConfig.VERSION_NAME.toFloat(),
                "${Build.MODEL} ${Build.BRAND}",
                Build.VERSION.RELEASE
            )
        )
        if (deviceToken.isNotEmpty()) {
            dashboardViewModel.sendDeviceToken(
                SendDeviceTokenRequest(
                    Utils.getUserId(),
                    deviceToken,
                    Constants.DEVICE_TYPE,
                    is_logged_in = if (Utils.isUserLoggedIn()) 1 else 0
                )
            )
        }
    }

    /** The API errors stored by the interceptors are sent once, off the main thread. */
    private fun uploadErrorLogs() {
        if (Constants.isErrorAPIInProgress) return
        lifecycleScope.launch {
            val errorLogs = withContext(Dispatchers.IO) {
                NorvoraApp.databaseError.logDao().getAll()
            }
            if (errorLogs.isNotEmpty()) {
                Constants.isErrorAPIInProgress = true
                dashboardViewModel.reportAPIErrorFailures(errorLogs)
            }
        }
    }

    private fun addViewModelObservers() {
        dashboardViewModel.mGetConfigDetailsResponse.observe(this) { response ->
            if (response != null) {
                val configResponse = response.data as ClientAppGetconfigResponse
                if (configResponse.status) {
                    configResponse.data?.let { saveConfig(it) }
                }
            }
        }

        dashboardViewModel.mSendAppVersionResponse.observe(this) { response ->
            if (response != null) {
                val versionResponse = response.data as SendAppVersionResponse
                if (versionResponse.status) {
                    versionResponse.data?.let { version ->
                        SharedPref.write("is_emergency_marked", version.isEmergencyContactMarked)
                        if (version.isForceUpdate) {
                            startActivity(
                                UpdateAppActivity.launchActivity(
                                    this, version.title.orEmpty(), version.message.orEmpty()
                                )
                            )
                        } else if (version.isShowUpdateAvailability) {
                            startInAppUpdate()
                        }
                        if (Utils.isUserLoggedIn() && !Utils.isMasquaredUser() && !version.isConsentGiven) {
                            openConsentDialog(false)
                        }
                    }
                }
            }
        }

        dashboardViewModel.mUserProfileResponse.observe(this) { response ->
            if (response != null) {
                val userProfileResponse = response.data as UserProfileResponse
                if (userProfileResponse.status) {
                    setUserData(userProfileResponse)
                    userProfileResponse.data?.let { user ->
                        mTVUserName.text = if (user.displayName.isNullOrEmpty()) {
                            "${user.firstName} ${user.lastName}"
                        } else {
                            user.displayName
                        }
                    }
                }
            }
        }

        dashboardViewModel.mGetCircleCountResponse.observe(this) { response ->
            if (response != null) {
                val countResponse = response.data as MyCircleRequestCountResponse
                if (countResponse.status) {
                    countResponse.data?.let { counts ->
                        SharedPref.write("unreadmessage", counts.messagesCount)
                        SharedPref.write("notificationunreadmessage", counts.notificationCount)
                        setMessageButtonVisibilityWithCount(counts.messagesCount, mIsMessageButtonVisible)
                        showNotificationDot()
                    }
                }
            }
        }
    }

    /**
     * Keeps the configuration other screens read: funding types, the language lists, the consent
     * texts, the rating offer and the emergency countdown. The class is filled by Gson without its
     * constructor, so a key missing from the answer is null here.
     */
    private fun saveConfig(config: ClientAppGetconfigResponse.ClientAppConfigResponse) {
        val gson = Gson()
        config.fundingTypes?.let { SharedPref.write("funding_types", gson.toJson(it)) }
        config.languagesFilter?.let { SharedPref.write("filter_lang", it.toString()) }
        config.langaugesTUYCR?.let { SharedPref.write("tuycr_lang", it.toString()) }
        config.userConsent?.let { SharedPref.write("userConsent", gson.toJson(it)) }
        if (!config.consentMessage.isNullOrBlank()) {
            SharedPref.write("consentMessage", config.consentMessage)
        }
        SharedPref.write("RECOMMEND_CARER_OFFER", config.recommendCarerOfferText.orEmpty())
        if (config.emergencyWaitTime > 0) {
            SharedPref.write("emergencyWaitTime", config.emergencyWaitTime)
        }
        mFaqUrl = config.faqUrl.orEmpty()
    }

    /** A newer version in the store is downloaded in the background (Play's flexible update). */
    private fun startInAppUpdate() {
        appUpdateManager.registerListener(mAppUpdatedListener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQUEST_CODE_APP_UPDATE
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /** The update is downloaded: Restart installs it. */
    fun popupSnackbarForCompleteUpdate() {
        Snackbar.make(
            findViewById(R.id.container),
            getString(R.string.dashboard_update_downloaded),
            Snackbar.LENGTH_INDEFINITE
        ).apply {
            setAction(getString(R.string.dashboard_update_restart)) { appUpdateManager.completeUpdate() }
            show()
        }
    }

    /**
     * The fragments ask for the location permission through this activity and wait for the
     * answer as a broadcast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val locationPermissions =
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permissions.any { it in locationPermissions }) {
            val isGranted = permissions.indices.any {
                permissions[it] in locationPermissions && grantResults.getOrNull(it) == PackageManager.PERMISSION_GRANTED
            }
            sendBroadcast(
                Intent(if (isGranted) ACTION_PERMISSIONS_GRANTED else ACTION_PERMISSIONS_DENIED)
                    .putExtra(PERMISSIONS_KEY, permissions)
                    .setPackage(packageName)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The location settings asked for by the emergency alert
        if (requestCode == CustomLocationDetector.REQUEST_CHECK_SETTINGS) {
            try {
                dashboardViewModel._locationDetector.onActivityResult(resultCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val CONSENT_DIALOG_TAG = "consent_client_dialog"
        private const val REQUEST_CODE_APP_UPDATE = 530

        fun launchDashboardActivity(
            context: Context,
            isFromNotification: Boolean = false,
            openNotification: Boolean = false,
            isFromViewAllShift: Boolean = false,
            isFromPaymentShift: Boolean = false,
            agreementId: Int = 0,
            redirectToReechart: Boolean = false,
            isFromNotificationTray: Boolean = false,
            isFromTyucrOrDolfo: Boolean = false,
            selectedCare: Int = 0,
            postCode: String = "",
            isFromDeepLink: Boolean = false,
            deepLinkUrl: String = "",
            isPostJob: Boolean = false,
            typeOfCare: Int = 0,
            isFromPostJobDialog: Boolean = false,
            message: String = "",
            isFromPaymentTryAgain: Boolean = false,
            isTryAgain: Boolean = false,
            isVerified: Boolean = false,
            fundingTypeId: Int = 0,
            postCodeCareSeeker: String = "",
            fromPostCodeSearch: Boolean = false,
            postCodeOFCareSeeker: String = "",
            TimesheetNotificationTray: Boolean = false,
            job_id: Int = 0,
            RepostListTray: Boolean = false,
            carer_id: Int = 0
        ): Intent {
            return Intent(context, DashboardActivity::class.java)
                .putExtra("isFromNotification", isFromNotification)
                .putExtra("openNotification", openNotification)
                .putExtra("isFromViewAllShift", isFromViewAllShift)
                .putExtra("isFromPaymentShift", isFromPaymentShift)
                .putExtra("agreementId", agreementId)
                .putExtra("redirectToReechart", redirectToReechart)
                .putExtra("isFromNotificationTray", isFromNotificationTray)
                .putExtra("isFromTyucrOrDolfo", isFromTyucrOrDolfo)
                .putExtra("selectedCare", selectedCare)
                .putExtra("postCode", postCode)
                .putExtra("IsFromDeepLink", isFromDeepLink)
                .putExtra("deepLinkUrl", deepLinkUrl)
                .putExtra("isPostJob", isPostJob)
                .putExtra("typeOfCare", typeOfCare)
                .putExtra("isFromPostJobDialog", isFromPostJobDialog)
                .putExtra("message", message)
                .putExtra("isFromPaymentTryAgain", isFromPaymentTryAgain)
                .putExtra("isTryAgain", isTryAgain)
                .putExtra("isVerified", isVerified)
                .putExtra("fundingTypeId", fundingTypeId)
                .putExtra("postCodeCareSeeker", postCodeCareSeeker)
                .putExtra("fromPostCodeSearch", fromPostCodeSearch)
                .putExtra("postCodeOFCareSeeker", postCodeOFCareSeeker)
                .putExtra("TimesheetNotificationTray", TimesheetNotificationTray)
                .putExtra("job_id", job_id)
                .putExtra("RepostListTray", RepostListTray)
                .putExtra("carer_id", carer_id)
        }
    }
}
