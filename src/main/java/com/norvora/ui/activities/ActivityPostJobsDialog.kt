/*
 * Shows a non-dismissable dialog after a care need has been described, then routes the user on
 * when its single button is pressed. It reads the title, the text, the login credentials and a
 * JSON-serialized TellUsYourNeedRequest from its launching intent, and turns that request into
 * carer search filters on click. From there it opens the dashboard, logs an anonymously registered
 * user in through PostJobsDialogViewModel, or sends the user to the login screen. onCreate's call
 * order matters: initData needs both the bound views and the intent values, and the observers need
 * the view model that initData creates. A successful client login may offer biometric enrollment,
 * whose callbacks also end at the dashboard with finishAffinity.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.enums.ExperienceEnum
import com.norvora.base.enums.TellUsYouNeedSupport
import com.norvora.base.networking.requests.FindCarersListRequest
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.TellUsYourNeedRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.checkForDeviceLockStatus
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setStrongOrDeviceCredential
import com.norvora.ui.model.InviteToJobFlowModel
import com.norvora.ui.viewModels.PostJobsDialogViewModel
import com.norvora.widget.ListWidgetProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

import timber.log.Timber

class ActivityPostJobsDialog : BaseActivity() {

    private lateinit var mTvTitle: TextView
    private lateinit var mTvText: TextView
    private lateinit var mBtnSubmit: Button
    /**
     * Taken from the background of the img_right image, started in onStart and stopped in
     * onDestroy.
     */
    private lateinit var rocketAnimation: AnimatedVectorDrawable
    private var mTitle = ""
    private var mText = ""
    private var mUserName = ""
    private var mUserKey = ""
    /**
     * Replaced in readIntentParams by the request parsed from the "serviceData" extra, or by a
     * default instance if that extra is empty or absent.
     */
    var mTellUsYourNeedRequest = TellUsYourNeedRequest()
    private lateinit var postJobsDialogViewModel: PostJobsDialogViewModel
    /**
     * Filled by the button click handler and read again by the login observer, so the filters
     * built on click are the ones saved after a later login.
     */
    private var additionalFilterRequest = FindCarersListRequest.AdditionalFilters()
    private var isAnonymousRegisteredStatus: Boolean = false
    private var stringArray: List<String> = ArrayList<String>()
    /**
     * Maps language codes to names from the "tuycr_lang" preference, used as the first half of the
     * language translation in prepareMappingOfLanguages.
     */
    var languageList: MutableMap<Int, String> = mutableMapOf<Int, String>()
    /**
     * Set on click from typeOfCare and passed to the dashboard; it stays 0 when typeOfCare is none
     * of 1 to 5.
     */
    var selectedCare: Int = 0
    /**
     * Non-null only when the launcher passed a non-blank invite JSON; it then supplies the carer
     * name for the invitation-sent message.
     */
    var onInviteToJobFlowModel: InviteToJobFlowModel? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView, so this call has to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_post_jobs_dialog)
        // Together with the empty onBackPressed, this means the dialog can be left only through
        // its button.
        setFinishOnTouchOutside(false)
        val event = getString(R.string.event_postJobDialog)
        logEventForFaceBookAnalytics(event)
        loadLanguageList()
        initUI()
        readIntentParams()
        initData()
        setListener()
        addDefaultEventObserver()

    }

    /**
     * Parses the stored JSON object and keeps each entry whose key parses as an Int. For example,
     * {"1":"English"} gives 1 -> "English". A key that is not a number throws inside the try and
     * is skipped silently.
     */
    private fun loadLanguageList() {
        var jsonStr= SharedPref.read("tuycr_lang", "")
        val json = JSONObject(jsonStr)
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            try {
                val `value` = json.get(key)
                languageList.put(key.toInt(), `value`.toString())

            } catch (e: Exception) {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarted on every onStart, so the animation runs again whenever the dialog becomes
        // visible.
        rocketAnimation.start()
    }

    override fun onDestroy() {
        // Stopped before super.onDestroy so that the drawable does not keep animating past the
        // activity.
        rocketAnimation.stop()
        super.onDestroy()
    }
    private fun initUI() {
        mTvTitle = findViewById(R.id.tv_title)
        mTvText = findViewById(R.id.tv_text)
        mBtnSubmit = findViewById(R.id.btnSubmit)
        val imgBackground: ImageView = findViewById<ImageView>(R.id.img_right)
        // The cast requires the layout to set an AnimatedVectorDrawable as the background of
        // img_right; any other drawable throws ClassCastException here.
        rocketAnimation = imgBackground.background as AnimatedVectorDrawable
    }


    private fun initData() {
        // The layout's default title and text are overwritten only if at least one intent value is
        // non-empty; when they are, both views are set, even if one value is empty.
        if (mTitle.isNotEmpty() || mText.isNotEmpty()) {
            mTvTitle.text = mTitle
            mTvText.text = mText
        }
        // A logged-in user or an anonymously registered user gets "close", because the click
        // handler can finish the flow for them without the login screen.
        if (SharedPref.read("isUserLogin", false)||isAnonymousRegisteredStatus) {
            mBtnSubmit.text=getString(R.string.close)
        }else{
            mBtnSubmit.text=getString(R.string.login)

        }

        // Created last, because addDefaultEventObserver, which runs after initData, observes this
        // view model's LiveData.
        postJobsDialogViewModel = ViewModelProviders.of(this).get(PostJobsDialogViewModel::class.java)

    }

    /**
     * Builds a prompt whose callbacks run on the main executor. An error clears the biometric flag
     * and goes to the dashboard. A failed attempt is only logged and leaves the prompt open.
     * Success saves the intent credentials and the biometric flag, then copies the current display
     * name (or userName when that is empty) and the user id into the "old" keys before opening the
     * dashboard.
     */
    fun createBiometricPrompt(): BiometricPrompt {
        val executor = ContextCompat.getMainExecutor(this)

        val callback = object : BiometricPrompt.AuthenticationCallback() {

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Timber.d("$errorCode :: $errString")
                SharedPref.write("isBioAuthEnable", false)
                startActivity(
                    DashboardActivity.launchDashboardActivity(
                        this@ActivityPostJobsDialog,
                        false,
                        isPostJob = true,
                        typeOfCare = selectedCare,
                        postCode = mTellUsYourNeedRequest.postCodeOfCare
                    )
                )
                // finishAffinity closes this activity and the ones below it in the task, so back
                // from the dashboard does not return to this flow.
                finishAffinity()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Timber.d("Authentication failed for an unknown reason")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Timber.d("Authentication was successful")
                // Only the success path persists the credentials that came in through the intent
                // extras.
                SharedPref.write("userdetailkey", mUserKey)
                SharedPref.write("useremailkey", mUserName)
                SharedPref.write("isBioAuthEnable", true)
                SharedPref.write("olduserName", SharedPref.read("userClientDisplayName", "").ifEmpty { SharedPref.read("userName", "") })
                SharedPref.write("olduseridkey", SharedPref.read("useridkey", 0))
                startActivity(DashboardActivity.launchDashboardActivity(this@ActivityPostJobsDialog, false, isPostJob = true,
                    typeOfCare = selectedCare,
                    postCode = mTellUsYourNeedRequest.postCodeOfCare,
                    isFromPostJobDialog = true))
                finishAffinity()

            }

        }

        return BiometricPrompt(this, executor, callback)
    }

    /**
     * Confirmation is turned off, so a passive biometric accepts without an extra tap; the allowed
     * authenticators are set by the imported setStrongOrDeviceCredential extension.
     */
    fun createPromptInfo(): BiometricPrompt.PromptInfo {
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.prompt_info_title))
            .setSubtitle(getString(R.string.prompt_info_subtitle))
            .setConfirmationRequired(false)
            .setStrongOrDeviceCredential(this)
            .build()
    }
    /**
     * Copies the intent extras into fields. Gson returns null for an empty or null JSON string, so
     * the elvis operator falls back to an empty TellUsYourNeedRequest, and the invite model is
     * parsed only when its JSON is non-blank.
     */
    private fun readIntentParams() {
        val gson = Gson()

        intent?.let {
            mTitle = it.getStringExtra("title") ?: ""
            mText = it.getStringExtra("text") ?: ""
            mUserName = it.getStringExtra("user_name") ?: ""
            mUserKey = it.getStringExtra("user_key") ?: ""
            isAnonymousRegisteredStatus = it.getBooleanExtra("user_status", false)

            mTellUsYourNeedRequest = gson.fromJson(intent.getStringExtra("serviceData"), TellUsYourNeedRequest::class.java) ?: TellUsYourNeedRequest()

            val inviteModelJson = it.getStringExtra("invite_flow_model")

            // ✅ parse only if not null/blank
            onInviteToJobFlowModel =
                if (!inviteModelJson.isNullOrBlank()) {
                    gson.fromJson<InviteToJobFlowModel>(
                        intent.getStringExtra("invite_flow_model"),
                        object : TypeToken<InviteToJobFlowModel>() {}.type
                    )
                } else {
                    null
                }

            Log.e("onInviteToJobFlowModel=>",onInviteToJobFlowModel?.toString()?:"")
        }
    }

    /**
     * On click, translates the need request into AdditionalFilters, works out selectedCare, and
     * then picks a route: the dashboard if logged in, a view-model login if anonymously
     * registered, otherwise the login screen.
     */
    private fun setListener() {
        mBtnSubmit.setOnClickListener {
            val event = getString(R.string.event_post_job)
            logEventForGoogleFBAnalytics(event)
            // Gender values 0 and 3 add no gender filter; any other value is added as it stands.
            if (mTellUsYourNeedRequest.gender != 0 && mTellUsYourNeedRequest.gender != 3) {
                additionalFilterRequest.gender.add(mTellUsYourNeedRequest.gender)
            }
            if (mTellUsYourNeedRequest.driverRequired != 0) {
                // driverRequired 1 becomes requiredToDrive 3 and 2 becomes 4; 0 or any other value
                // leaves the field unchanged.
                if (mTellUsYourNeedRequest.driverRequired == 1) {
                    additionalFilterRequest.requiredToDrive = 3
                } else if (mTellUsYourNeedRequest.driverRequired == 2) {
                    additionalFilterRequest.requiredToDrive = 4
                }
            }
            var langList=prepareMappingOfLanguages(mTellUsYourNeedRequest.languagesList)
            additionalFilterRequest.languages = langList
            // whatSupportDoYouNeed is a comma-separated list of keys, and each support key found
            // adds a fixed filter code. For example, a list holding the housekeeping and cooking
            // keys adds 2 and 4 to interestAndHobbies. Matching is exact per token, so a space
            // after a comma would stop a key from matching.
            stringArray = mTellUsYourNeedRequest.whatSupportDoYouNeed.split(",")

            if (stringArray.contains(TellUsYouNeedSupport.help_companionship.keyValue)) {
                additionalFilterRequest.interestAndHobbies.add(7)
            }
            if (stringArray.contains(TellUsYouNeedSupport.help_housekeeping.keyValue)) {
                additionalFilterRequest.interestAndHobbies.add(2)
            }
            if (stringArray.contains(TellUsYouNeedSupport.help_shopping.keyValue)) {
                additionalFilterRequest.interestAndHobbies.add(3)
            }
            if (stringArray.contains(TellUsYouNeedSupport.help_cooking.keyValue)) {
                additionalFilterRequest.interestAndHobbies.add(4)
            }
            if (stringArray.contains(TellUsYouNeedSupport.help_gardening.keyValue)) {
                additionalFilterRequest.interestAndHobbies.add(5)
            }
            if (stringArray.contains(TellUsYouNeedSupport.help_transportation.keyValue)) {
                additionalFilterRequest.interestAndHobbies.add(6)
            }
            if (stringArray.contains(TellUsYouNeedSupport.help_looking_after_pets.keyValue)) {
                additionalFilterRequest.interestAndHobbies.add(8)
            }
            if (stringArray.contains(TellUsYouNeedSupport.help_catheter_care.keyValue)) {
                additionalFilterRequest.conditionExpertise.add(16)
            }
            if (stringArray.contains(TellUsYouNeedSupport.help_driving_own_car.keyValue)) {
                additionalFilterRequest.requiredToOwnCar = 3
            }
            // typeOfCare 1 maps to 3, 2 or 3 map to 2, and 4 or 5 map to 1. For example,
            // typeOfCare 5 sends selectedCare 1 to the dashboard.
            if (mTellUsYourNeedRequest.typeOfCare == 1) {
                selectedCare = 3
            }
            if (mTellUsYourNeedRequest.typeOfCare == 2 || mTellUsYourNeedRequest.typeOfCare == 3) {
                selectedCare = 2
            }
            if (mTellUsYourNeedRequest.typeOfCare == 4 || mTellUsYourNeedRequest.typeOfCare == 5) {
                selectedCare = 1
            }
            if (SharedPref.read("isUserLogin", false)) {
                // The filters are serialized into the shared Constants field only when at least
                // one part is set, so an empty filter leaves any earlier value there as it is.
                if (additionalFilterRequest?.interestAndHobbies?.size ?: 0 > 0 || additionalFilterRequest?.conditionExpertise?.size
                        ?: 0 > 0 || additionalFilterRequest?.requiredToOwnCar != 0 ||  additionalFilterRequest?.languages?.size ?: 0 > 0 || additionalFilterRequest?.gender?.size?:0 > 0 || additionalFilterRequest.requiredToDrive>0
                ) {
                    val gson = Gson()
                    val finalFilters = gson.toJson(additionalFilterRequest)
                    Constants.clientAppCarerSelectionAdditionalFilter = finalFilters
                }

                Log.e("onInviteToJobFlowModel",onInviteToJobFlowModel?.toString()?:"")

                // With an invite model, the message uses the carer display name, or else first and
                // last name joined with no separator; without one, the message is an empty string.
                startActivity(DashboardActivity.launchDashboardActivity(this, false, isPostJob = true,
                    typeOfCare = selectedCare,
                    postCode = mTellUsYourNeedRequest.postCodeOfCare, isFromPostJobDialog = true, message =onInviteToJobFlowModel?.let { getString(R.string.msg_invitation_sent,onInviteToJobFlowModel?.carerDisplayName.takeIf { !it.isNullOrBlank() } ?: "${onInviteToJobFlowModel?.carerFirstName}${onInviteToJobFlowModel?.carerLastName}") } ?:""))
            } else {
                if (isAnonymousRegisteredStatus) {
                    // The intent's user_key extra is sent as the password; the result arrives
                    // through mLoginResponse in the observer set up in addDefaultEventObserver.
                    val loginRequest = LoginRequest()
                    loginRequest.userName = mUserName
                    loginRequest.password = mUserKey
                    postJobsDialogViewModel.getLogin(loginRequest)
                }else {
                    startActivity(UserLoginActivity.launchUserLoginActivity(this, false))
                }
            }
        }
    }


    /**
     * Builds the same code-to-name map as loadLanguageList, but from the "filter_lang" preference,
     * and returns a new map rather than filling a field.
     */
    private fun getFilterLanguageList(): Map<Int,String> {
        var langMap: MutableMap<Int, String> = mutableMapOf<Int, String>()
        var jsonStr= SharedPref.read("filter_lang", "")
        val json = JSONObject(jsonStr)
          val keys = json.keys()

        while (keys.hasNext()) {
            val key = keys.next()
            try {
                val `value` = json.get(key)
                langMap.put(key.toInt(), `value`.toString())
            } catch (e: Exception) {
            }
        }
        return langMap
    }

    /**
     * Converts the selected language codes into filter codes by matching names. Each code goes to
     * its name through languageList, then to every filter_lang code with that exact name. For
     * example, selected [1] with tuycr_lang {"1":"English"} and filter_lang {"7":"English"} gives
     * [7]. Codes with no name, or with no matching filter name, are dropped, and the result
     * follows langMap's order. If anything throws, the original unmapped codes are returned.
     */
    private fun prepareMappingOfLanguages(selectedChipsData: List<Int>):List<Int> {
        try {
            var listOfString= ArrayList<String>()
            val  matchedLanguageList: MutableList<Int> = arrayListOf()

            val langMap=getFilterLanguageList()

            for (key in languageList.keys) {
                for(lang in selectedChipsData){
                    if (key==lang){
                        listOfString.add(languageList.get(key)?:"")
                        break
                    }
                }
            }

            for (item in langMap){
                for (element in listOfString ) {
                    if (element==item.value){
                        matchedLanguageList.add(item.key)
                    }
                }
            }
            return matchedLanguageList
        }catch (e:Exception){
            e.printStackTrace()
            return mTellUsYourNeedRequest.languagesList
        }
    }

    private fun setExperienceFilter() {
        try {
            val gson = Gson()
            // Each enum constant whose key appears in the comma-separated list adds its 1-based
            // position in ExperienceEnum.values() to conditionExpertise. For example, a match on
            // the third constant adds 3.
            var tempList = mTellUsYourNeedRequest.experienceYouHave.split(",")
            tempList?.let {
                var counter = 0
                for (item in ExperienceEnum.values()) {
                    counter = counter + 1
                    if (tempList.contains(item.key)) {
                        additionalFilterRequest?.conditionExpertise?.add(counter)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Observes the login result. On success with the "client" role in the second position of
     * roles, it saves the filters and the OTP flag, refreshes the widgets, and then offers
     * biometric enrollment if the device is locked, or goes straight to the dashboard. A
     * non-client role, a false status or a null result each show a non-cancelable dialog instead.
     */
    private fun addDefaultEventObserver() {
        var loginResponseObserver = Observer<ApiStatusReponse<LoginResponse>> {
            if (it != null) {
                if ((it.data as LoginResponse).status) {
                    ListWidgetProvider.updateListWidgets()

                    val role = (it.data as LoginResponse).data?.roles?.get(1) ?: ""
                    if (role == "client") {
                        // Unlike the click handler, only interests, condition expertise and owning
                        // a car decide here whether the filters are saved.
                        if (additionalFilterRequest?.interestAndHobbies?.size ?: 0 > 0 || additionalFilterRequest?.conditionExpertise?.size
                                ?: 0 > 0 || additionalFilterRequest?.requiredToOwnCar != 0
                        ) {
                            val gson = Gson()
                            val finalFilters = gson.toJson(additionalFilterRequest)
                            Constants.clientAppCarerSelectionAdditionalFilter = finalFilters
                        }
                        SharedPref.write("is_otp_user", (it.data as LoginResponse).data?.isOtpUser?:false)
                        // The biometric flag is reset before the choice; only the prompt's success
                        // callback sets it back to true.
                        SharedPref.write("isBioAuthEnable", false)
                        ListWidgetProvider.updateListWidgets()
                        ListWidgetProvider.updateMessageListWidget(this)
                        if (checkForDeviceLockStatus(this)) {
                            createTextAlertDialogForBioMetric(
                                this,
                                getString(R.string.enable_bio),
                                getString(R.string.no),
                                getString(R.string.yes),
                                object : BaseActivity.OnDialogEventListener {
                                    override fun onClicked() {
                                        // Choosing yes starts the biometric prompt, and its
                                        // callbacks decide where the user goes next.
                                        this@ActivityPostJobsDialog.createBiometricPrompt().authenticate(
                                            this@ActivityPostJobsDialog.createPromptInfo()
                                        )
                                    }
                                },
                                object : BaseActivity.OnDialogEventListener {
                                    override fun onClicked() {
                                        SharedPref.write("isBioAuthEnable", false)
                                        ListWidgetProvider.updateListWidgets()
                                        ListWidgetProvider.updateMessageListWidget(this@ActivityPostJobsDialog)
                                        startActivity(
                                            DashboardActivity.launchDashboardActivity(
                                                this@ActivityPostJobsDialog,
                                                false,
                                                isPostJob = true,
                                                typeOfCare = selectedCare,
                                                postCode = mTellUsYourNeedRequest.postCodeOfCare
                                            )
                                        )
                                        finishAffinity()
                                    }

                                })

                        } else {
                            startActivity(DashboardActivity.launchDashboardActivity(this, false, isPostJob = true,
                                typeOfCare = selectedCare,
                                postCode = mTellUsYourNeedRequest.postCodeOfCare,
                                isFromPostJobDialog = true))
                            finishAffinity()
                        }
                    } else {
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.only_client_app_dialog),
                            null
                        )

                    }
                } else {
                    // A failed login shows the server's message, falling back to the generic error
                    // string when no message is present.
                    createTextNonCancelableAlertDialog(
                        this,
                        (it.data as LoginResponse).data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
                }

            } else {
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
                // Progress is hidden explicitly only on a null result.
                showProgress(false)
            }
        }
        // Mirrors the view model's progress state onto the base activity's progress indicator.
        postJobsDialogViewModel.showProgressbar.observe(this, Observer {
            showProgress(it)
        })

        postJobsDialogViewModel.mLoginResponse.observe(this, loginResponseObserver)
    }


    /**
     * Left empty so the back button cannot dismiss the dialog.
     */
    override fun onBackPressed() {
        // Nothing
    }

    companion object {
        /**
         * Builds the intent this activity reads. The extra keys must match those used in
         * readIntentParams, the empty default for mDataForService yields a default need request,
         * and the invite model is passed as a nullable JSON string.
         */
        fun launchActivityPostJobsDialog(
            context: Context,
            mTitle: String,
            mText: String,
            userStatus: Boolean,
            userName: String,
            userKey: String,
            mDataForService :String ="",
            onInviteToJobFlowModel: String?=null,
        ): Intent {
            val intent = Intent(context, ActivityPostJobsDialog::class.java)
            intent.putExtra("title", mTitle)
            intent.putExtra("text", mText)
            intent.putExtra("user_status", userStatus)
            intent.putExtra("user_name", userName)
            intent.putExtra("user_key", userKey)
            intent.putExtra("serviceData",mDataForService)
            intent.putExtra("invite_flow_model",onInviteToJobFlowModel)
            return intent
        }
    }

}
