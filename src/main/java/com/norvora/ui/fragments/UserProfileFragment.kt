/*
 * Shows the signed-in user's profile and handles logout and the approval or rejection of a linked
 * authority. onViewCreated binds the views, sets the click listeners and subscribes to the view
 * model's LiveData. onResume then asks the view model for the profile. The profile observer copies
 * the returned fields into SharedPref, fills the views and passes the response to the host
 * DashboardActivity. Logout is confirmed in a dialog and sent through the view model; the logout
 * observer clears the session keys and routes to one of two login screens. Every path casts
 * activity or context to DashboardActivity, so the fragment assumes that host.
 */
package com.norvora.ui.fragments

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.norvora.R
import com.norvora.base.networking.requests.AuthorityStatusUpdateRequest
import com.norvora.base.networking.requests.LogoutServiceRequest
import com.norvora.base.networking.requests.UserProfileRequest
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.networking.responses.UserProfileResponse
import com.norvora.base.utils.AuthorityStatus
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.checkForDeviceLockStatus
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.ChangePasswordActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.activities.UserOldLoginActivity
import com.norvora.ui.viewModels.UserProfileViewModel
import com.norvora.widget.ListWidgetProvider

import java.util.Locale

import timber.log.Timber

/**
 * The view fields are lateinit and are only assigned in initUI. Reading any of them before
 * onViewCreated has run throws UninitializedPropertyAccessException.
 */
class UserProfileFragment : Fragment() {

    /**
     * The view model is scoped to this fragment through viewModels(), so it outlives a recreated
     * view. Its LiveData is observed against viewLifecycleOwner, so observers are dropped with
     * each view and added again in every onViewCreated.
     */
    private val userProfileViewModel: UserProfileViewModel by viewModels()

    private var mIsConsentGiven = false

    /**
     * All of these views come from R.layout.fragment_user_profile and are looked up in initUI.
     */
    private lateinit var mTvTitle: TextView
    private lateinit var mTvName: TextView
    private lateinit var mTvDisplayName: TextView
    private lateinit var mTvAddress: TextView
    private lateinit var mTvCountry: TextView
    private lateinit var mTvMobileNumber: TextView
    private lateinit var mTvEmail: TextView
    private lateinit var mBtnLogOut: Button
    private lateinit var mBtnChangePassword: Button
    private lateinit var mBtnConsent: Button
    private lateinit var mTvProfileEmail: TextView
    private lateinit var mTvNationality: TextView
    private lateinit var mTvCountryOfResi: TextView
    private lateinit var mTvBirthDate: TextView
    private lateinit var mTvPostCodeOfCarerSeeker: TextView
    private lateinit var mLlAuthorityApproveView: LinearLayout
    private lateinit var mImgAuthorityLogo: ImageView
    private lateinit var mTvAuthorityName: TextView
    private lateinit var mBtnApproveAuthority: Button
    private lateinit var mBtnRejectAuthority: Button
    private lateinit var mTvDisplayNameLabel: TextView

    /**
     * Holds the authority from the latest successful profile response, or null. The approve and
     * reject listeners read its authorityId and send 0 when it is null.
     */
    private var authority: CarerResponse.Authority? = null

    private lateinit var mTvTypeFunding: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    /**
     * The order matters: initUI must assign the lateinit views before setListener and
     * addViewModelObservers use them. The profile event is logged each time the view is created,
     * not on each resume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEventForFaceBookAnalytics(getString(R.string.event_userprofile))
        initUI(view)
        setListener()
        addViewModelObservers()
    }


    /**
     * Storing null clears any earlier authority, so later approve or reject taps send id 0. A
     * non-null authority shows the approval row with its name and loads its logo, passing the
     * placeholder drawable for both drawable arguments of loadImage.
     */
    private fun setAuthority(authority: CarerResponse.Authority?) {
        this.authority = authority
        if (authority == null)
            mLlAuthorityApproveView.visibility = View.GONE
        else {
            mLlAuthorityApproveView.visibility = View.VISIBLE
            mTvAuthorityName.text = authority.authorityName.orEmpty()
            mImgAuthorityLogo.loadImage(
                authority.authorityLogoUrl.orEmpty(),
                R.drawable.placeholder,
                R.drawable.placeholder
            )
        }
    }

    private fun addViewModelObservers() {
        // Forwards each progress flag to the host's showProgress. The cast throws
        // ClassCastException if the host is not a DashboardActivity.
        userProfileViewModel.showProgressbar.observe(viewLifecycleOwner) { (activity as DashboardActivity).showProgress(it) }
        // There are three outcomes: a null response shows the generic server error dialog; a
        // response whose status is false shows the server's message, or internal_server_error when
        // that is null; a true status caches the profile and fills the screen.
        userProfileViewModel.mUserProfileResponse.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // This cast has no safe form, so it throws if data is null or is not a
                // UserProfileResponse.
                val userProfileResponse = response.data as UserProfileResponse

                if (userProfileResponse.status) {
                    setAuthority(userProfileResponse.data?.authority)

                    // Each cached value falls back to false, 0L or an empty string when data or
                    // the field is null. A missing field therefore overwrites the stored value
                    // rather than keeping an old one.
                    SharedPref.write(
                        "agree_consent",
                        userProfileResponse.data?.isConsentGiven ?: false
                    )

                    SharedPref.write(
                        "IS_OTP_VERIFIED_FROM_PROFILE",
                        userProfileResponse.data?.isOtpVerificationRequired ?: false
                    )

                    SharedPref.write(
                        "firstName",
                        userProfileResponse.data?.firstName.orEmpty()
                    )
                    SharedPref.write(
                        "birthdate",
                        userProfileResponse.data?.dateOfBirth ?: 0L
                    )
                    SharedPref.write(
                        "nationality",
                        userProfileResponse.data?.nationalityValue.orEmpty()
                    )
                    SharedPref.write(
                        "country_of_residence",
                        userProfileResponse.data?.countryOfResidenceValue.orEmpty()
                    )
                    // These "Key" entries store the nationality and countryOfResidence fields. The
                    // earlier entries store the matching ...Value fields, so both forms stay
                    // available under separate keys.
                    SharedPref.write(
                        "nationalityKey",
                        userProfileResponse.data?.nationality.orEmpty()
                    )
                    SharedPref.write(
                        "country_of_residenceKey",
                        userProfileResponse.data?.countryOfResidence.orEmpty()
                    )
                    SharedPref.write(
                        "userEmail",
                        userProfileResponse.data?.email.orEmpty()
                    )
                    SharedPref.write(
                        "lastName",
                        userProfileResponse.data?.lastName.orEmpty()
                    )
                    SharedPref.write(
                        "userClientDisplayName",
                        userProfileResponse.data?.displayName.orEmpty()
                    )
                    SharedPref.write(
                        "postcode",
                        userProfileResponse.data?.postCode.orEmpty()
                    )
                    SharedPref.write(
                        "city",
                        userProfileResponse.data?.city.orEmpty()
                    )
                    SharedPref.write(
                        "userPostCodeCareSeeker",
                        userProfileResponse.data?.postCodeCareSeeker.orEmpty()
                    )
                    SharedPref.write("address1", userProfileResponse.data?.addressLine1.orEmpty())
                    SharedPref.write("address2", userProfileResponse.data?.addressLine2.orEmpty())

                    SharedPref.write("mobile", userProfileResponse.data?.mobile.orEmpty())
                    SharedPref.write("country", userProfileResponse.data?.country.orEmpty())
                    // Null parts become empty strings around the space. For example, firstName
                    // "Ann" with a null lastName gives "Ann ", and both null give a single space.
                    val fullName = "${userProfileResponse.data?.firstName.orEmpty()} ${userProfileResponse.data?.lastName.orEmpty()}"
                    // A blank city shows only the united_kingdom string. Otherwise
                    // R.string.location is formatted with the city and that same country string.
                    val location = if (userProfileResponse.data?.city.isNullOrBlank())
                        getString(R.string.united_kingdom)
                    else
                        getString(
                            R.string.location,
                            userProfileResponse.data?.city.orEmpty(),
                            getString(R.string.united_kingdom)
                        )

                    // Resets the address to the normal bold style first, because only the pending
                    // branch switches to red. Without this reset, a red style from an earlier
                    // response would stay on a valid address.
                    TextViewCompat.setTextAppearance(this.mTvAddress, R.style.FiraSansBoldLightBlack20AlphaHigh)
                     when {
                        // Needs both lines non-empty and neither equal to the dash string after
                        // trimming. City and postcode are upper-cased with Locale.UK, and a null
                        // city or postcode is passed as null.
                        !userProfileResponse.data?.addressLine1.isNullOrEmpty() && !userProfileResponse.data?.addressLine2.isNullOrEmpty()
                                && userProfileResponse.data?.addressLine1?.trim() != getString(R.string.dash) && userProfileResponse.data?.addressLine2?.trim() != getString(
                            R.string.dash
                        ) -> {
                            this.mTvAddress.text = getString(
                                R.string.address_set_full,
                                userProfileResponse.data?.addressLine1,
                                userProfileResponse.data?.addressLine2,
                                userProfileResponse.data?.city?.uppercase(Locale.UK),
                                userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                            )
                        }

                        (userProfileResponse.data?.addressLine1.isNullOrBlank()
                                && userProfileResponse.data?.addressLine2.isNullOrBlank()
                                && userProfileResponse.data?.city.isNullOrBlank())
                                || (userProfileResponse.data?.city == " - " && userProfileResponse.data?.postCode.isNullOrBlank()) -> {
                            // Reached when both lines and the city are blank, or when the city is
                            // exactly " - " (untrimmed) and the postcode is blank. Only this
                            // branch uses the red pending style.
                            this.mTvAddress.text = getString(R.string.info_pending)
                            TextViewCompat.setTextAppearance(this.mTvAddress, R.style.FiraSansRegularRed14)
                        }

                        // To get here both lines are empty. Since the previous branch failed, the
                        // city is then not blank, and if it equals " - " the postcode is not
                        // blank. So the else path below always has a postcode to show.
                        userProfileResponse.data?.addressLine1.isNullOrEmpty() && userProfileResponse.data?.addressLine2.isNullOrEmpty() -> {
                            if (!userProfileResponse.data?.city.isNullOrEmpty() && userProfileResponse.data?.city != " - ") {
                                this.mTvAddress.text = getString(
                                    R.string.address_set_only_city,
                                    userProfileResponse.data?.city?.uppercase(Locale.UK),
                                    userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                                )
                            } else {
                                this.mTvAddress.text =
                                    userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                            }
                        }

                        // Both lines are only the dash string after trimming. The city is shown
                        // with the postcode unless it is empty or the dash, in which case the
                        // postcode is shown alone.
                        userProfileResponse.data?.addressLine1?.trim() == getString(R.string.dash) && userProfileResponse.data?.addressLine2?.trim() == getString(R.string.dash) -> {
                            when {
                                userProfileResponse.data?.city.isNullOrEmpty() || userProfileResponse.data?.city?.trim() == getString(R.string.dash) -> {
                                    this.mTvAddress.text =
                                        userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                                }
                                else -> {
                                    this.mTvAddress.text = getString(
                                        R.string.address_set_only_city,
                                        userProfileResponse.data?.city?.uppercase(Locale.UK),
                                        userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                                    )
                                }
                            }
                        }

                        !userProfileResponse.data?.addressLine1.isNullOrEmpty() && userProfileResponse.data?.addressLine1?.trim() != getString(
                            R.string.dash
                        ) -> {
                            this.mTvAddress.text = getString(
                                R.string.address_set_one,
                                userProfileResponse.data?.addressLine1,
                                userProfileResponse.data?.city?.uppercase(Locale.UK),
                                userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                            )
                        }

                        !userProfileResponse.data?.addressLine2.isNullOrEmpty() && userProfileResponse.data?.addressLine2?.trim() != getString(
                            R.string.dash
                        ) -> {
                            this.mTvAddress.text = getString(
                                R.string.address_set_one,
                                userProfileResponse.data?.addressLine2,
                                userProfileResponse.data?.city?.uppercase(Locale.UK),
                                userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                            )
                        }

                        userProfileResponse.data?.city.isNullOrEmpty() || userProfileResponse.data?.city?.trim() == getString(R.string.dash) -> {
                            this.mTvAddress.text =
                                userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                        }

                        else -> {
                            // The remaining case: no usable address line but a real city, shown
                            // with the postcode.
                            this.mTvAddress.text = getString(
                                R.string.address_set_only_city,
                                userProfileResponse.data?.city?.uppercase(Locale.UK),
                                userProfileResponse.data?.postCode?.uppercase(Locale.UK)
                            )
                        }

                    }
                    // The same email fills two separate views, tv_user_email and tv_email.
                    this.mTvEmail.text = userProfileResponse.data?.email.orEmpty()
                    this.mTvProfileEmail.text = userProfileResponse.data?.email.orEmpty()
                    // Each of these fields follows one pattern: an empty value shows info_pending
                    // in the red style, otherwise the value in the bold style. The style is set in
                    // both branches so a previous response's style does not linger.
                    mTvNationality.text = if (userProfileResponse.data?.nationalityValue.isNullOrEmpty()) {
                        TextViewCompat.setTextAppearance(this.mTvNationality, R.style.FiraSansRegularRed14)
                        getString(R.string.info_pending)
                    } else {
                        TextViewCompat.setTextAppearance(this.mTvNationality, R.style.FiraSansBoldLightBlack20AlphaHigh)
                        userProfileResponse.data?.nationalityValue
                    }
                    mTvCountryOfResi.text = if (userProfileResponse.data?.countryOfResidenceValue.isNullOrEmpty()) {
                        TextViewCompat.setTextAppearance(this.mTvCountryOfResi, R.style.FiraSansRegularRed14)
                        getString(R.string.info_pending)
                    } else {
                        TextViewCompat.setTextAppearance(this.mTvCountryOfResi, R.style.FiraSansBoldLightBlack20AlphaHigh)
                        userProfileResponse.data?.countryOfResidenceValue
                    }
                    // Shown as received, with no pending fallback; a null value leaves the view
                    // empty.
                    mTvPostCodeOfCarerSeeker.text = userProfileResponse.data?.postCodeCareSeeker

                    // Both 0 and -1 count as no birth date. If data itself is null, dateOfBirth is
                    // null and matches neither, so the else branch shows the dash in the bold
                    // style.
                    mTvBirthDate.text = if (userProfileResponse.data?.dateOfBirth == 0.toLong() || userProfileResponse.data?.dateOfBirth == -1.toLong()) {
                        TextViewCompat.setTextAppearance(this.mTvBirthDate, R.style.FiraSansRegularRed14)
                        getString(R.string.info_pending)
                    } else {
                        TextViewCompat.setTextAppearance(this.mTvBirthDate, R.style.FiraSansBoldLightBlack20AlphaHigh)
                        // getUnixToDate formats the value with the pattern "dd MMM yyyy"; its null
                        // result falls back to the dash string.
                        userProfileResponse.data?.dateOfBirth?.getUnixToDate("dd MMM yyyy")
                            ?: getString(R.string.dash)
                    }

                    // The country view always shows united_kingdom, whatever the response holds.
                    mTvCountry.text = getString(R.string.united_kingdom)
                    this.mTvMobileNumber.text = userProfileResponse.data?.mobile.orEmpty()
                    this.mTvName.text = fullName
                    // Display name uses info_pending_text rather than info_pending for its empty
                    // case.
                    if (userProfileResponse.data?.displayName.isNullOrEmpty()) {
                        this.mTvDisplayName.text = getString(R.string.info_pending_text)
                        TextViewCompat.setTextAppearance(this.mTvDisplayName, R.style.FiraSansRegularRed14)
                    } else {
                        this.mTvDisplayName.text = userProfileResponse.data?.displayName
                        TextViewCompat.setTextAppearance(this.mTvDisplayName, R.style.FiraSansBoldLightBlack20AlphaHigh)
                    }
                    this.mTvTitle.text = location
                    // The host's user-name view prefers the display name and falls back to the
                    // full name built above.
                    val tvUsername = (activity as DashboardActivity).mTVUserName
                    tvUsername.text =
                        if (userProfileResponse.data?.displayName.isNullOrEmpty()) fullName else userProfileResponse.data?.displayName
                    SharedPref.write(
                        "firstName",
                        userProfileResponse.data?.firstName.orEmpty()
                    )
                    SharedPref.write(
                        "lastName",
                        userProfileResponse.data?.lastName.orEmpty()
                    )
                    SharedPref.write(
                        "userClientDisplayName",
                        userProfileResponse.data?.displayName.orEmpty()
                    )
                    // The change-password button is hidden when the "is_otp_user" flag is true,
                    // and shown when the flag is false or unset. This fragment only reads that
                    // flag.
                    mBtnChangePassword.setVisible(!SharedPref.read("is_otp_user", false))

                    // A non-blank other-funding text takes priority over fundingTypeText.
                    mTvTypeFunding.text = if (userProfileResponse.data?.fundingTypeOtherText.isNullOrBlank()) {
                        userProfileResponse.data?.fundingTypeText
                    } else {
                        userProfileResponse.data?.fundingTypeOtherText
                    }
                    // Checks the view's text rather than the response. A null from the line above
                    // is shown as empty text and so also becomes info_pending in red.
                    if (mTvTypeFunding.text.isBlank()) {
                        mTvTypeFunding.text = getString(R.string.info_pending)
                        TextViewCompat.setTextAppearance(this.mTvTypeFunding, R.style.FiraSansRegularRed14)
                    } else {
                        TextViewCompat.setTextAppearance(this.mTvTypeFunding, R.style.FiraSansBoldLightBlack20AlphaHigh)
                    }

                    (activity as DashboardActivity).setUserData(userProfileResponse)

                } else {
                    (context as DashboardActivity).createTextNonCancelableAlertDialog(
                        context as DashboardActivity,
                        userProfileResponse.data?.message
                            ?: getString(R.string.internal_server_error), null
                    )
                }
            } else {
                (context as DashboardActivity).createTextNonCancelableAlertDialog(
                    context as DashboardActivity,
                    getString(R.string.internal_server_error),
                    null
                )
            }
        }

        // The response content is not inspected. Any emission clears the session keys, refreshes
        // the widgets and leaves this screen.
        userProfileViewModel.mLogOutResponse.observe(viewLifecycleOwner) { response ->
            SharedPref.write("isLogin", false)
            SharedPref.write("isUserLogin", false)
            SharedPref.write("deviceToken", "")
            SharedPref.write("useridkey", 0)
            SharedPref.write("accesstoken", "")
            SharedPref.write("refreshtoken", "")
            SharedPref.write("unreadmessage", 0)
            SharedPref.write("notificationunreadmessage", 0)
            SharedPref.write("ismasquardeuser", false)
            // Refresh the list widgets
            ListWidgetProvider.updateListWidgets()

            // The quick-login path needs both the biometric flag and a positive
            // checkForDeviceLockStatus. It keeps olduserName and olduseridkey so
            // UserOldLoginActivity can be started with them.
            if (SharedPref.read("isBioAuthEnable", false) && checkForDeviceLockStatus(requireContext())) {
                val intent = UserOldLoginActivity.launchUserOldLoginActivity(activity as DashboardActivity,
                    SharedPref.read("olduserName", ""), SharedPref.read("olduseridkey", 0))
                // CLEAR_TOP with NEW_TASK starts the login screen cleared of activities above it;
                // finish then closes the dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                activity?.finish()
            } else {
                // Without biometric login, the remembered user data and the biometric flag are
                // wiped too, so the next start needs the full login.
                SharedPref.write("olduseridkey", 0)
                SharedPref.write("olduserName", "")
                SharedPref.write("userdetailkey", "")
                SharedPref.write("useremailkey", "")
                SharedPref.write("isBioAuthEnable", false)
                val intent = UserLoginActivity.launchUserLoginActivity(requireContext())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                // finishAffinity closes every activity of this task, not just the dashboard.
                requireActivity().finishAffinity()
            }

        }
    }

    /**
     * Fetches the profile on every resume, so returning from ChangePasswordActivity or another
     * screen shows fresh data. The user id comes from "useridkey", which defaults to 0.
     */
    override fun onResume() {
        super.onResume()
        // Any exception here, including a failed host cast, is only logged by Timber at debug
        // level, so the user sees no dialog for it.
        try {
            val userProfileRequest = UserProfileRequest()
            userProfileRequest.userId = SharedPref.read("useridkey", 0)
            if ((activity as DashboardActivity).isNetworkAvailable()) {
                userProfileViewModel.getUserProfile(userProfileRequest)
            } else {
                (context as DashboardActivity).createTextNonCancelableAlertDialog(
                    context as DashboardActivity,
                    getString(R.string.no_internet_message), null
                )
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    /**
     * Wires the buttons. Each tap logs its analytics event before acting.
     */
    private fun setListener() {
        // Change password opens ChangePasswordActivity on top of the dashboard. The profile
        // reloads in onResume when the user comes back.
        mBtnChangePassword.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_change_password_btn))
            startActivity(ChangePasswordActivity.launchChangePasswordActivity(activity as DashboardActivity))
        }
        // Logout first asks for confirmation. Nothing is sent or cleared unless the dialog's
        // onClicked runs.
        mBtnLogOut.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_profile_logout_btn))
            (context as DashboardActivity).createTextAlertDialog(
                context as DashboardActivity,
                getString(R.string.log_out_confirm_text),
                object : BaseActivity.OnDialogEventListener {
                    // On confirmation, all of the app's notifications are cancelled and the unread
                    // counters reset before the logout request goes out. The logout observer then
                    // resets those counters again together with the session keys.
                    override fun onClicked() {
                        val logoutServiceRequest = LogoutServiceRequest()
                        logoutServiceRequest.userId = SharedPref.read("useridkey", 0)
                        val notificationManager =
                            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancelAll()
                        // The stored device token is sent along with the user id in the logout
                        // request.
                        logoutServiceRequest.deviceToken = SharedPref.read("deviceToken", "")
                        SharedPref.write("unreadmessage", 0)
                        SharedPref.write("notificationunreadmessage", 0)
                        userProfileViewModel.userLogOut(logoutServiceRequest)
                    }

                })
        }
        // Approve and reject build the same request and differ only in the AuthorityStatus id they
        // send.
        mBtnApproveAuthority.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_authority_approve))
            val authorityStatusUpdateRequest = AuthorityStatusUpdateRequest()
            authorityStatusUpdateRequest.authorityApproveStatus = AuthorityStatus.Approved.id
            // The id comes from the authority stored by setAuthority, or 0 when none is set.
            authorityStatusUpdateRequest.authorityId = authority?.authorityId ?: 0
            // The user id comes from Utils.getUserId() here, while the profile and logout requests read
            // it from SharedPref.
            authorityStatusUpdateRequest.userId = Utils.getUserId()
            // The request goes to the view model's updateAction.
            userProfileViewModel.updateAction(authorityStatusUpdateRequest)
        }
        mBtnRejectAuthority.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_authority_reject))
            val authorityStatusUpdateRequest = AuthorityStatusUpdateRequest()
            // Sends the Rejected id; the other fields match the approve handler.
            authorityStatusUpdateRequest.authorityApproveStatus = AuthorityStatus.Rejected.id
            authorityStatusUpdateRequest.authorityId = authority?.authorityId ?: 0
            authorityStatusUpdateRequest.userId = Utils.getUserId()
            userProfileViewModel.updateAction(authorityStatusUpdateRequest)

        }

    }

    /**
     * Binds every lateinit view by id. The type is inferred from each field, so an id whose view
     * has a different class throws ClassCastException here.
     */
    private fun initUI(itemView: View) {
        mTvTypeFunding = itemView.findViewById(R.id.tv_type_funding)
        mBtnLogOut = itemView.findViewById(R.id.btn_logout)
        mBtnChangePassword = itemView.findViewById(R.id.btn_change_password)
        mBtnConsent = itemView.findViewById(R.id.btn_profile_consent)
        // The address text built in the profile observer goes into the view with id tv_street.
        mTvAddress = itemView.findViewById(R.id.tv_street)
        mTvCountry = itemView.findViewById(R.id.tv_country)
        mTvMobileNumber = itemView.findViewById(R.id.tv_mobile_number)
        mTvName = itemView.findViewById(R.id.tv_user_name)
        mTvDisplayName = itemView.findViewById(R.id.tv_display_name_value)
        mTvDisplayNameLabel = itemView.findViewById(R.id.tv_display_name)
        // The header location text built in the observer goes into tv_user_location.
        mTvTitle = itemView.findViewById(R.id.tv_user_location)
        mTvEmail = itemView.findViewById(R.id.tv_user_email)
        mTvProfileEmail = itemView.findViewById(R.id.tv_email)
        mTvNationality = itemView.findViewById(R.id.tv_nationality)
        mTvCountryOfResi = itemView.findViewById(R.id.tv_country_of_resi)
        mTvBirthDate = itemView.findViewById(R.id.tv_birth_date)
        mTvPostCodeOfCarerSeeker = itemView.findViewById(R.id.tv_post_code_care_seeker)
        mLlAuthorityApproveView = itemView.findViewById(R.id.ll_profile_authority_view)
        mImgAuthorityLogo = itemView.findViewById(R.id.img_profile_authority_logo)
        mTvAuthorityName = itemView.findViewById(R.id.tv_profile_list_authority_name)
        mBtnApproveAuthority = itemView.findViewById(R.id.btn_carer_list_approve_authority)
        mBtnRejectAuthority = itemView.findViewById(R.id.btn_carer_list_reject_authority)
    }
}
