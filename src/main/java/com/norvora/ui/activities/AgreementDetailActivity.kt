/*
 * Shows one care agreement fetched by id and lets the user act on it. onCreate reads the intent
 * extras, creates the view model, registers LiveData observers, binds the views and wires the
 * click listener, in that order. Each onResume sends a detail request, and the detail observer
 * fills the party, terms and contact views and picks status-specific containers and buttons.
 * Approve is gated on the client address: if it is missing, the profile editor opens, and on
 * return mAction replays the tapped action. A download response starts a DownloadManager download
 * whose id is matched by a broadcast receiver that lives from onCreate to onDestroy.
 */
package com.norvora.ui.activities

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.enums.AgreementAction
import com.norvora.base.networking.requests.AgreementDetailRequest
import com.norvora.base.networking.requests.ClientShiftAndAgreementActionRequest
import com.norvora.base.networking.requests.DownloadAgreementRequest
import com.norvora.base.networking.requests.NotificationReadUpdateRequest
import com.norvora.base.networking.responses.AgreementDetailsResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.DownloadAgreementResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.getDate
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.viewModels.AgreementDetailViewModel

/**
 * The agreement id arrives through the launcher in the companion object, and every request and
 * follow-up screen reuses it. The response fields are copied into the properties below so that
 * click handlers can use them later.
 */
class AgreementDetailActivity : BaseActivity() {
  private lateinit var mTVUserName: TextView
  private lateinit var mTVNameFirstLetter: TextView
  private lateinit var mTVTitleText: TextView
  private lateinit var mIMGisCancelled: ImageView
  private lateinit var mTVAgreeCancelledText: TextView
  private lateinit var mIMGisAccepted: ImageView
  private lateinit var mTvPendingText: TextView
  private lateinit var mIMGBack: ImageView
  private lateinit var mTVTerms: TextView
  private lateinit var mTVFeesText: TextView
  private lateinit var mTVAddress: TextView
  private lateinit var mTVSincerelyName: TextView
  private lateinit var mTVDate: TextView
  private lateinit var mTVAgreeText: TextView
  private lateinit var mTVAgreementText: TextView
  private lateinit var mBtnMessageCarer: Button
  private lateinit var mBTNWithdraw: Button
  private lateinit var mBtnApproveAgreement: Button
  private lateinit var mTVSupport: TextView
  private lateinit var mBtnViewAllShifts: Button
  private lateinit var mTvAgreementTermsLine1: TextView
  private lateinit var mTvAgreementTermsLine2: TextView
  private lateinit var mTvAgreementTermsLine3: TextView
  private lateinit var mTvAgreementTermsLine5: TextView
  private lateinit var mTvAgreementTermsLine6: TextView
  private lateinit var mTvAgreementTermsLine7: TextView
  private lateinit var mTvAgClientName: TextView
  private lateinit var mTvAgClientAddress: TextView
  private lateinit var mTvAgCarerName: TextView
  private lateinit var mTvAgCarerAddress: TextView
  private lateinit var mTvAgreementNumber: TextView
  private lateinit var mTvAgreementTermsLine4: TextView
  private lateinit var mTvAgreementTermsLine8: TextView
  private lateinit var mTvAgreementTermsLine9: TextView
  private lateinit var mTvAgreementTermsLine10: TextView
  private lateinit var mTvHealthProcedureLabel: TextView
  private lateinit var mTvHealthProcedure: TextView
  private lateinit var mTvAgreementTermsLine11: TextView
  private lateinit var mTvAgreementTermsLine12: TextView
  private lateinit var mTvClientMobileTitle: TextView
  private lateinit var mTvClientMobile: TextView
  private lateinit var mTvCarerMobileTitle: TextView
  private lateinit var mTvCarerMobile: TextView
  private lateinit var tvCareRecipientRepresentativeTitle: TextView
  private lateinit var tvCareRecipientRepresentative: TextView
  /**
   * Holds the id returned by Utils.downloadFile and is compared with the id in each
   * download-complete broadcast. A broadcast with no id extra reads as -1, so it cannot match the
   * initial 0.
   */
  private var downloadId: Long = 0
  /**
   * Starts as the "username" extra. Each detail response replaces it with the carer's first name,
   * separator, last-name initial and optional display name, and the chat screens receive this
   * value.
   */
  private var mUserName = ""
  private lateinit var mBtnDownloadAgreement: Button
  private lateinit var containerAccepted: ConstraintLayout
  private lateinit var containerPending: ConstraintLayout
  private lateinit var mTvAgPersonName: TextView
  private lateinit var mTvAgPersonAddress: TextView
  private lateinit var mTvAgSpecialTerms: TextView
  private lateinit var mTvAgServiceIncluded: TextView
  /**
   * Copied from the detail response and passed to both chat launchers.
   */
  var mCarerId = 0
  /**
   * Shift id from the latest detail response, opened in shift details after a successful approve.
   */
  var mAssociateShiftId = 0
  /**
   * Chat thread id from the response. A value of 0 makes the message action start a new chat
   * instead of opening an existing thread.
   */
  var mClientthreadId = 0
  private var mAgreementId = 0
  /**
   * A non-zero value makes addDefaultEventObserver send one read update for this notification.
   */
  private var mNotificationId = 0
  /**
   * Chooses between returning to the dashboard and a plain finish when back is pressed.
   */
  private var mIsFromNotificationTray = false
  /**
   * False until a detail response arrives, so tapping approve before the data loads shows the
   * update-profile prompt.
   */
  private var mIsClientAddressAdded = false
  private lateinit var agreementDetailViewModel: AgreementDetailViewModel
  /**
   * Last tapped action, kept so editProfileScreenCallBack can repeat it once the profile editor
   * reports that the address fields were filled.
   */
  private var mAction: AgreementAction = AgreementAction.NONE
  /**
   * readIntentParams must run before addDefaultEventObserver, which reads mNotificationId, and
   * initData must run before any use of the view model. Observers registered before initUI do not
   * fire early, because LiveData only delivers once the lifecycle is started, and by then the
   * views are bound.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_agreement_detail)
    logEventForFaceBookAnalytics(getString(R.string.event_agreementdetails))
    readIntentParams()
    initData()
    addDefaultEventObserver()
    initUI()
    setListener()
    // Registered here and unregistered in onDestroy, so the receiver covers the whole life of the
    // activity, including time in the background.
    registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
  }

  private fun readIntentParams() {
    getIntent()?.let {
      // A missing or zero id leaves mAgreementId at 0, and onResume then sends no request.
      mAgreementId = it.getIntExtra("AgreementId", 0)
      mUserName = it.getStringExtra("username") ?: ""
      // Reads from the same intent object as `it`.
      mNotificationId = intent.getIntExtra("notificationId", 0)
      mIsFromNotificationTray = intent.getBooleanExtra("notificationTray", false)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    unregisterReceiver(onDownloadComplete)
  }

  /**
   * Runs on every return to the foreground, for example after the support, chat or profile
   * screens, so status and buttons reflect the latest server state.
   */
  override fun onResume() {
    super.onResume()
    if (mAgreementId != 0) {
      val request = AgreementDetailRequest().apply {
        agreementId = mAgreementId
        userID = SharedPref.read("useridkey", 0)
      }
      // When offline, only a dialog is shown and the current views keep their previous content.
      if (isNetworkAvailable(this))
        agreementDetailViewModel.getAgreementDetail(request)
      else
        createTextNonCancelableAlertDialog(this, getString(R.string.no_internet_message), null)
    }
  }

  private fun initData() {
    // Scoped to this activity, so the view model and its LiveData survive configuration changes.
    // On recreation the observers then receive the last value again.
    agreementDetailViewModel = ViewModelProviders.of(this).get(AgreementDetailViewModel::class.java)
  }

  private fun initUI() {
    mTVFeesText = findViewById(R.id.tv_agreement_fees_text)
    // LinkMovementMethod makes links in the HTML set on this view respond to taps. mTVTerms below
    // gets the same treatment.
    mTVFeesText.movementMethod = LinkMovementMethod.getInstance()
    tvCareRecipientRepresentativeTitle = findViewById(R.id.tv_care_recipient_representative_title)
    tvCareRecipientRepresentative = findViewById(R.id.tv_care_recipient_representative)
    mBtnDownloadAgreement = findViewById(R.id.btn_agreement_download)
    containerPending = findViewById(R.id.agreement_container_pending)
    containerAccepted = findViewById(R.id.agreement_container)
    mTVUserName = findViewById(R.id.tv_user_name)
    mTVNameFirstLetter = findViewById(R.id.tv_name_first_letter)
    mTVTitleText = findViewById(R.id.tv_toolbar_title)
    mIMGisCancelled = findViewById(R.id.img_pending)
    mTVAgreeCancelledText = findViewById(R.id.tv_pending_title)
    mTvPendingText = findViewById(R.id.tv_pending_text)
    mIMGBack = findViewById(R.id.img_back)
    mTVTerms = findViewById(R.id.tv_agreement_terms)
    mTVTerms.movementMethod = LinkMovementMethod.getInstance()
    mTVAddress = findViewById(R.id.tv_location)
    mTVSincerelyName = findViewById(R.id.tv_agreement_last_text)
    mTVDate = findViewById(R.id.tv_agreement_date)
    mTVAgreeText = findViewById(R.id.tv_agreement_text)
    mTVAgreementText = findViewById(R.id.tv_agreement_date1)
    mIMGisAccepted = findViewById(R.id.img_right)
    mBtnMessageCarer = findViewById(R.id.btn_message_carer)
    mBTNWithdraw = findViewById(R.id.btn_withdraw)
    mTVSupport = findViewById(R.id.tv_cancel)
    mBtnApproveAgreement = findViewById(R.id.btn_approve_agreement)
    mBtnViewAllShifts = findViewById(R.id.btn_view_all_shift)
    mTvAgreementTermsLine1 = findViewById(R.id.tv_agreement_1)
    mTvAgreementTermsLine2 = findViewById(R.id.tv_agreement_2)
    mTvAgreementTermsLine3 = findViewById(R.id.tv_agreement_3)
    mTvAgreementTermsLine4 = findViewById(R.id.tv_agreement_4)
    mTvAgreementTermsLine5 = findViewById(R.id.tv_agreement_5)
    mTvAgreementTermsLine6 = findViewById(R.id.tv_agreement_6)
    mTvAgreementTermsLine7 = findViewById(R.id.tv_agreement_7)
    mTvAgreementTermsLine8 = findViewById(R.id.tv_agreement_8)
    mTvAgreementTermsLine9 = findViewById(R.id.tv_agreement_9)
    mTvAgreementTermsLine10 = findViewById(R.id.tv_agreement_10)
    mTvAgreementTermsLine11 = findViewById(R.id.tv_agreement_11)
    mTvAgreementTermsLine12 = findViewById(R.id.tv_agreement_12)
    mTvAgreementNumber = findViewById(R.id.tv_agreement_number)
    mTvClientMobileTitle = findViewById(R.id.tv_client_mobile_number_title)
    mTvClientMobile = findViewById(R.id.tv_client_mobile_number_value)
    mTvCarerMobileTitle = findViewById(R.id.tv_carer_mobile_number_title)
    mTvCarerMobile = findViewById(R.id.tv_carer_mobile_number_value)
    mTvAgCarerName = findViewById(R.id.tv_ag_carer_name)
    mTvAgCarerAddress = findViewById(R.id.tv_ag_carer_address)
    mTvAgClientName = findViewById(R.id.tv_ag_client_name)
    mTvAgClientAddress = findViewById(R.id.tv_client_address)
    mTvAgPersonName = findViewById(R.id.tv_ag_person_name)
    mTvAgPersonAddress = findViewById(R.id.tv_ag_peron_address)
    mTvAgSpecialTerms = findViewById(R.id.tv_ag_special_terms)
    mTvAgServiceIncluded = findViewById(R.id.tv_ag_service_include)
    mTvHealthProcedureLabel = findViewById(R.id.tv_preview_health_procedures_label)
    mTvHealthProcedure = findViewById(R.id.tv_preview_health_procedures)
    mTVTitleText.text = getString(R.string.agreement_details)
    mTVSupport.text = getString(R.string.support)
    // Support starts hidden, and the status branches in the detail observer only ever hide it
    // again.
    mTVSupport.setVisible(false)
  }

  private fun addDefaultEventObserver() {
    // A null wrapper shows a generic error. A false status shows the server message or the generic
    // one. A successful response with null details changes nothing.
    agreementDetailViewModel.mAgreementDetailResponse.observe(this, {
      if (it != null) {
        // The smart cast from this check lets the following lines read it.data.data as the details
        // type.
        if ((it.data as AgreementDetailsResponse).status) {
          it.data.data?.let { details ->
            mIsClientAddressAdded = details.agreementDetails.isClientAddressAdded
            // With no authority, both representative rows are removed and the text cleared, so a
            // reload does not keep an earlier representative.
            if (details.authority == null) {
              tvCareRecipientRepresentative.visibility = View.GONE
              tvCareRecipientRepresentativeTitle.visibility = View.GONE
              tvCareRecipientRepresentative.text = ""
            } else {
              val selectedRepresentativeName = details.authority?.authorityName ?: ""
              tvCareRecipientRepresentative.text = selectedRepresentativeName
              tvCareRecipientRepresentative.visibility = View.VISIBLE
              tvCareRecipientRepresentativeTitle.visibility = View.VISIBLE
            }
            // This is empty when the carer has no display name. Otherwise the
            // stringCarerDisplayName resource is formatted with it and appended after each carer
            // name below.
            val carerDisplayNameText = if (details.agreementDetails.carerDisplayName.isNullOrEmpty())
              ""
            else
              NorvoraApp.INSTANCE.getString(
                R.string.stringCarerDisplayName,
                details.agreementDetails.carerDisplayName
              )
            // carerLastName must be non-empty, because subSequence(0, 1) needs at least one
            // character. For example, first "Anna" and last "Berg" give "Anna", the separator
            // string, "B", then the display-name text.
            mUserName = details.agreementDetails.carerFirstName + getString(R.string.agreement_policy_empty) + details.agreementDetails.carerLastName.subSequence(
              0,
              1
            ) + carerDisplayNameText
            // A null, empty or whitespace-only value shows the label_NA text instead.
            if(details.agreementDetails.healthCareProcedures.isNullOrBlank()){
               mTvHealthProcedure.text = getString(R.string.label_NA)
            }else{
              mTvHealthProcedure.text = details.agreementDetails.healthCareProcedures?:""
            }
            mTVUserName.text = mUserName
            mAssociateShiftId = details.agreementDetails.shiftId
            // Avatar letter taken from the client first name, which must also be non-empty for
            // subSequence(0, 1).
            mTVNameFirstLetter.text =
              details.agreementDetails.clientFirstName.subSequence(0, 1)
            // Fills the location resource template with city then country, in that argument order.
            mTVAddress.text = java.lang.String.format(
              getString(R.string.location),
              details.agreementDetails.city,
              details.agreementDetails.country
            )
            mTVSincerelyName.text =
              details.agreementDetails.carerFirstName + getString(R.string.agreement_policy_empty) + details.agreementDetails.carerLastName + carerDisplayNameText
            mTvAgreementTermsLine1.text = getString(R.string.agreement_policy_line1)
            mTvAgreementTermsLine2.text = getString(R.string.agreement_carer_name)
            mTvAgCarerName.text =
              details.agreementDetails.carerFirstName + getString(R.string.agreement_policy_empty) + details.agreementDetails.carerLastName + carerDisplayNameText
            mTvAgreementTermsLine3.text = "Carer address "
            mTvAgCarerAddress.text = details.agreementDetails.carerAddress
            mTvAgreementTermsLine4.text = "and"
            mTvAgreementTermsLine5.text = "Client name "
            // The display name, when present, is appended in parentheses. For example, "Jo", "Lee"
            // and "Jojo" give "Jo" + separator + "Lee (Jojo)".
            mTvAgClientName.text =
              if (details.agreementDetails.displayName.isNullOrEmpty())
                details.agreementDetails.clientFirstName + getString(R.string.agreement_policy_empty) + details.agreementDetails.clientLastName
              else
                details.agreementDetails.clientFirstName + getString(R.string.agreement_policy_empty) + details.agreementDetails.clientLastName + " (" + details.agreementDetails.displayName + ")"
            mTvAgreementTermsLine6.text = "Client address "
            mTvAgClientAddress.text = details.agreementDetails.clientAddress
            mTvAgreementTermsLine7.text =
              "For personal care and support services provided by the Carer to the individual whose details are set out below:"
            mTvAgreementTermsLine8.text = getString(R.string.agreement_policy_line2)

            mTvClientMobileTitle.text = getString(R.string.client_mobile)
            mTvCarerMobileTitle.text = getString(R.string.carer_mobile)

            // Both branches set visibility explicitly, so a later reload with a number restores
            // rows hidden earlier. The carer block below follows the same rule.
            if (details.agreementDetails.clientMobile.isNullOrBlank()) {
              mTvClientMobile.visibility = View.GONE
              mTvClientMobileTitle.visibility = View.GONE
            } else {
              mTvClientMobile.visibility = View.VISIBLE
              mTvClientMobileTitle.visibility = View.VISIBLE
              mTvClientMobile.text = details.agreementDetails.clientMobile
            }

            if (details.agreementDetails.carerMobile.isNullOrBlank()) {
              mTvCarerMobile.visibility = View.GONE
              mTvCarerMobileTitle.visibility = View.GONE
            } else {
              mTvCarerMobile.visibility = View.VISIBLE
              mTvCarerMobileTitle.visibility = View.VISIBLE
              mTvCarerMobile.text = details.agreementDetails.carerMobile
            }

            mTvAgPersonName.text =
              details.agreementDetails.careRecipientFirstName + getString(R.string.agreement_policy_empty) + details.agreementDetails.careRecipientLastName
            mTvAgreementTermsLine9.text = getString(R.string.agreement_policy_line3)
            // Chooses the three-value template when there is no second address line, and the
            // four-value template otherwise. City and post code come last in both.
            if (details.agreementDetails.careRecipientAdreess2.isNullOrEmpty()) {
              mTvAgPersonAddress.text =
                getString(
                  R.string.address_set3,
                  details.agreementDetails.careRecipientAdreess,
                  details.agreementDetails.city,
                  details.agreementDetails.postCode
                )
            } else {
              mTvAgPersonAddress.text =
                getString(
                  R.string.address_set2,
                  details.agreementDetails.careRecipientAdreess,
                  details.agreementDetails.careRecipientAdreess2,
                  details.agreementDetails.city,
                  details.agreementDetails.postCode
                )
            }
            mTvAgreementTermsLine10.text = getString(R.string.agreement_policy_line4)
            if (!details.agreementDetails.descriptionOfService.isNullOrBlank()) {
              mTvAgSpecialTerms.text = details.agreementDetails.descriptionOfService
            } else {
              mTvAgSpecialTerms.text = getString(R.string.label_NA)
            }
            mTvAgreementTermsLine11.text = getString(R.string.agreement_policy_line6)
            if (!details.agreementDetails.responsibility.isNullOrBlank()) {
              mTvAgServiceIncluded.text = details.agreementDetails.responsibility
            } else {
              mTvAgServiceIncluded.text = getString(R.string.label_NA)
            }
            // Only status 3 shows the agreement number and the approval line. Timestamps are
            // multiplied by 1000 before getDate, so 1,000 becomes 1,000,000.
            if (details.agreementDetails.agreementStatus == 3) {
              mTvAgreementNumber.setVisible(true)
              mTvAgreementNumber.text = details.agreementDetails.agreementNumber
              mTvAgreementTermsLine12.setVisible(true)
              mTvAgreementTermsLine12.text =
                getString(R.string.agreement_policy_line9) + getString(R.string.agreement_policy_empty) + getDate(
                  details.agreementDetails.agreementApproveDate * 1000
                )
            } else {
              mTvAgreementTermsLine12.setVisible(false)
            }
            mTVAgreementText.text = ""
            // The flags overload of Html.fromHtml exists from API 24 (N). Older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              mTVTerms.text = Html.fromHtml(
                getString(R.string.agreement_to_provide_the_services_text2),
                Html.FROM_HTML_MODE_LEGACY
              )
              mTVFeesText.text =
                Html.fromHtml(getString(R.string.agreement_fees_text1), Html.FROM_HTML_MODE_LEGACY)
            } else {
              mTVTerms.text =
                Html.fromHtml(getString(R.string.agreement_to_provide_the_services_text2))
              mTVFeesText.text =
                Html.fromHtml(getString(R.string.agreement_fees_text1))
            }
            mClientthreadId = details.agreementDetails.threadId
            mCarerId = details.agreementDetails.carerId
            // Hidden by default, so only the non-rejected status-3 branch below shows the download
            // button.
            mBtnDownloadAgreement.visibility = View.GONE
            // The rejected flag is checked before agreementStatus, so a rejected agreement uses
            // this layout whatever its status value.
            if (details.agreementDetails.isAgreementRejected) {
              mTVSupport.setVisible(false)
              mIMGisAccepted.setImageDrawable(getDrawable(R.drawable.rejected))
              mTVAgreeText.text = getString(R.string.reject_text_details)
              mTvPendingText.setVisible(false)
              mBtnApproveAgreement.setVisible(false)
              containerPending.setVisible(false)
              containerAccepted.setVisible(true)
              mBtnViewAllShifts.setVisible(false)
              mBTNWithdraw.setVisible(false)
              mTVDate.text = getDate(details.agreementDetails.agreementRejectDate * 1000)
            } else {

              // Status 3 shows the accepted container with download and view-all-shifts, and dates
              // it with the approve timestamp.
              if (details.agreementDetails.agreementStatus == 3) {
                mBtnDownloadAgreement.visibility = View.VISIBLE
                mBtnApproveAgreement.setVisible(false)
                containerPending.setVisible(false)
                containerAccepted.setVisible(true)
                mBTNWithdraw.setVisible(false)
                mBtnViewAllShifts.setVisible(true)
                mTVDate.text = getDate((details.agreementDetails.agreementApproveDate) * 1000)
              } else if (details.agreementDetails.agreementStatus == 0) {
                mTVSupport.setVisible(false)
                mIMGisCancelled.setImageDrawable(getDrawable(R.drawable.canceled))
                mTVAgreeCancelledText.text = "Agreement Cancelled"
                mTvPendingText.setVisible(false)
                mBtnApproveAgreement.setVisible(false)
                containerPending.setVisible(true)
                containerAccepted.setVisible(false)
                mBtnViewAllShifts.setVisible(false)
                mBTNWithdraw.setVisible(false)
              } else if (details.agreementDetails.agreementStatus == 5) {
                mTVSupport.setVisible(false)
                mIMGisCancelled.setImageDrawable(getDrawable(R.drawable.canceled))
                mTVAgreeCancelledText.text = getString(R.string.cancelled_agree)
                mTvPendingText.setVisible(true)
                mTvPendingText.text = getString(R.string.cancelled_agree_by_carer)
                mBtnApproveAgreement.setVisible(false)
                containerPending.setVisible(true)
                containerAccepted.setVisible(false)
                mBtnViewAllShifts.setVisible(false)
                mBTNWithdraw.setVisible(false)
              } else {
                mTVSupport.setVisible(false)
                containerPending.setVisible(true)
                containerAccepted.setVisible(false)
                mBtnViewAllShifts.setVisible(false)
                mBTNWithdraw.setVisible(true)
              }
            }

          }
        } else {
          createTextNonCancelableAlertDialog(
            this, it.data.data?.message ?: getString(R.string.internal_server_error), null
          )
        }
      } else {
        createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
      }
    })
    // On success, the confirmation dialog closes this screen when dismissed. On failure, the
    // server message or the generic error is shown.
    agreementDetailViewModel.mCancelAgreementResponse.observe(this, {
      if (it != null) {
        if ((it.data as CommonMessageResponse).status) {
          createTextNonCancelableAlertDialog(
            this,
            getString(R.string.cancel_agreement_success),
            object : BaseActivity.OnDialogEventListener {
              override fun onClicked() {
                finish()
              }
            }
          )
        } else {
          createTextNonCancelableAlertDialog(
            this,
            it.data.data?.message ?: getString(R.string.internal_server_error),
            null
          )
        }
      } else {
        createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
      }
    })
    // A non-empty invoiceUrl is handed to Utils.downloadFile, and its returned id is kept for
    // onDownloadComplete. An empty url shows the response message instead.
    agreementDetailViewModel.mDownloadAgreementResponse.observe(this, {
      if (it != null) {
        if ((it.data as DownloadAgreementResponse).status) {
          if (it.data.data?.invoiceUrl.isNullOrEmpty().not()) {
            downloadId = Utils.downloadFile(this, it.data.data?.invoiceUrl ?: "")
          } else {
            createTextNonCancelableAlertDialog(
              this,
              it.data.data?.message ?: getString(R.string.internal_server_error),
              null
            )
          }
        } else {
          createTextNonCancelableAlertDialog(
            this,
            it.data.data?.message ?: getString(R.string.internal_server_error),
            null
          )
        }
      } else {
        createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
      }
    })
    // On success, opens shift details for the shift id taken from the latest detail response. This
    // screen stays on the back stack.
    agreementDetailViewModel.mApproveAgreementResponse.observe(this, {
      if (it != null) {
        if ((it.data as CommonMessageResponse).status) {
          startActivity(ShiftDetailsActivity.launchShiftDetailsActivity(this, mAssociateShiftId))
        } else {
          createTextNonCancelableAlertDialog(
            this,
            it.data.data?.message ?: getString(R.string.internal_server_error),
            null
          )
        }
      } else {
        createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
      }
    })

    // The view model toggles this around its requests, and showProgress mirrors it.
    agreementDetailViewModel.showProgressbar.observe(this, {
      showProgress(it)
    })

    // Runs once per onCreate, not on each resume, so the read update is sent only when the screen
    // is created.
    if (mNotificationId != 0) {
      agreementDetailViewModel.readUnreadCount(
        NotificationReadUpdateRequest(SharedPref.read("useridkey", 0), mNotificationId, 1)
      )
    }
  }

  /**
   * When opened from the notification tray, the dashboard is started on its notification view.
   * finishAffinity then closes this activity and those below it in the task, so back does not
   * return here.
   */
  override fun onBackPressed() {
    if (mIsFromNotificationTray) {
      startActivity(
        DashboardActivity.launchDashboardActivity(
          this, openNotification = true
        )
      )
      finishAffinity()
    } else {
      this.finish()
    }
  }

  /**
   * Shows a toast only for the download this screen started. Other apps' downloads and earlier ids
   * are ignored because their ids do not match downloadId.
   */
  private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
      //Fetching the download id received with the broadcast
      val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
      //Checking if the received broadcast is for our enqueued download by matching download id
      if (downloadId == id) {
        Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show()
      }
    }
  }

  /**
   * "No" only dismisses the dialog. "Update profile" dismisses it and opens the profile editor
   * through the registered result launcher.
   */
  fun showAlertUpdateProfile() {
    Utils.getAlertYesNoDialog(this,
      getString(R.string.msg_update_address),
      "",
      getString(R.string.label_update_profile),
      getString(R.string.no),
      { dialog, _ -> dialog.dismiss() },
      { dialog, _ ->
        dialog.dismiss()
        mEditProfileActivity.launch(this)
      }
    )
      .show()
  }


  /**
   * Builds the profile-editor intent from values stored in SharedPref, plus funding data from
   * getUserData. The launch input itself is not read.
   */
  private val editProfileAddressFillContract = object :
    ActivityResultContract<Context, Intent>() {
    override fun createIntent(context: Context, input: Context): Intent {
      val firstName = SharedPref.read("firstName", "")
      val lastName = SharedPref.read("lastName", "")
      val addressLine1 = SharedPref.read("address1", "")
      val address2 = SharedPref.read("address2", "")
      val postCode = SharedPref.read("postcode", "")
      val city = SharedPref.read("city", "")
      val mobileNumber = SharedPref.read("mobile", "")
      val nationality = SharedPref.read("country", "")
      val dateOfBirth = SharedPref.read("birthdate", 0L)
      val nationId = SharedPref.read("nationalityKey", "")
      val residentialId = SharedPref.read("country_of_residenceKey", "")
      val countryId = SharedPref.read("userPostCodeCareSeeker", "")
      val userName = SharedPref.read("userClientDisplayName", "")
      val fundingType = getUserData().data?.fundingTypeId ?: 0
      val otherFundingType = getUserData().data?.fundingTypeOtherText ?: ""
      return EditUserProfileActivity.launchEditUserProfileActivity(
        this@AgreementDetailActivity, firstName, lastName, addressLine1, address2, postCode,
        city, nationality, mobileNumber, nationId, residentialId, dateOfBirth, false,
        countryId, userName, typeofunding = fundingType,
        text = otherFundingType,
        mIsHideAboutSection = true
      )
    }

    // A null result intent is turned into an empty Intent, so the callback always gets an object.
    // An empty Intent reads the flag as false and replays nothing.
    override fun parseResult(resultCode: Int, intent: Intent?): Intent {
      return intent ?: Intent()
    }
  }

  /**
   * Only a true ADDRESS_FIELDS_FILLING extra repeats the stored action. Cancelling the editor does
   * nothing, and mAction NONE falls through to the empty branch.
   */
  private val editProfileScreenCallBack = ActivityResultCallback<Intent> { result: Intent ->
    result.let {
      val isFilling = it.getBooleanExtra("ADDRESS_FIELDS_FILLING", false)
      if (isFilling) {
        when (mAction) {
          AgreementAction.APPROVE_AGREEMENT -> btnApproveAgreementClicked()
          AgreementAction.MESSAGE_CARER -> btnMessageCarerClicked()
          AgreementAction.DOWNLOAD_AGREEMENT -> btnDownloadAgreementClicked()
          AgreementAction.VIEW_ALL_SHIFT -> btnViewAllShiftClicked()
          AgreementAction.WITH_DRAW_AGREEMENT -> btnWithDrawClicked()
          AgreementAction.SUPPORT -> tvSupportClicked()
          else -> {}
        }
      }
    }
  }

  /**
   * Registered during construction, before the activity starts, as registerForActivityResult
   * requires. It must stay below the contract and callback properties, because Kotlin runs
   * initializers in declaration order.
   */
  private val mEditProfileActivity =
    registerForActivityResult(editProfileAddressFillContract, editProfileScreenCallBack)


  /**
   * Each action branch logs an analytics event, records mAction and then runs the handler. The
   * view id selects the branch, and ids not listed are ignored.
   */
  private val onClickForAnyAction = View.OnClickListener { v ->
    when (v?.id) {
      R.id.img_back -> {
        logEventForGoogleFBAnalytics(getString(R.string.event_agreement_back))
        this.onBackPressed()
      }
      R.id.btn_withdraw -> {
        logEventForGoogleFBAnalytics(getString(R.string.event_agreement_withdraw))
        mAction = AgreementAction.WITH_DRAW_AGREEMENT
        btnWithDrawClicked()
      }
      R.id.btn_view_all_shift -> {
        logEventForGoogleFBAnalytics(getString(R.string.event_agreement_viewshift))
        mAction = AgreementAction.VIEW_ALL_SHIFT
        btnViewAllShiftClicked()
      }
      R.id.btn_agreement_download -> {
        logEventForGoogleFBAnalytics(getString(R.string.event_download_agreement))
        mAction = AgreementAction.DOWNLOAD_AGREEMENT
        btnDownloadAgreementClicked()
      }
      R.id.btn_message_carer -> {
        logEventForGoogleFBAnalytics(getString(R.string.event_agreement_message))
        mAction = AgreementAction.MESSAGE_CARER
        btnMessageCarerClicked()
      }
      R.id.tv_cancel -> {
        logEventForGoogleFBAnalytics(getString(R.string.event_agreement_support))
        mAction = AgreementAction.SUPPORT
        tvSupportClicked()
      }
      R.id.btn_approve_agreement -> {
        logEventForGoogleFBAnalytics(getString(R.string.event_agreement_approve))
        mAction = AgreementAction.APPROVE_AGREEMENT
          // Approve goes ahead only when the loaded details report a client address. Otherwise the
          // user is sent to fill it in first.
          if (mIsClientAddressAdded) {
            btnApproveAgreementClicked()
          } else {
            showAlertUpdateProfile()
          }
      }
    }
  }

  /**
   * Must run after initUI, because every view used here is a lateinit assigned there.
   */
  fun setListener() {
    mIMGBack.setOnClickListener(onClickForAnyAction)
    mBTNWithdraw.setOnClickListener(onClickForAnyAction)
    mBtnViewAllShifts.setOnClickListener(onClickForAnyAction)
    mBtnDownloadAgreement.setOnClickListener(onClickForAnyAction)
    mBtnMessageCarer.setOnClickListener(onClickForAnyAction)
    mTVSupport.setOnClickListener(onClickForAnyAction)
    mBtnApproveAgreement.setOnClickListener(onClickForAnyAction)
  }

  /**
   * The approve result arrives in the mApproveAgreementResponse observer, which opens shift
   * details on success.
   */
  private fun btnApproveAgreementClicked() {
    val request = ClientShiftAndAgreementActionRequest().apply {
      userId = SharedPref.read("useridkey", 0)
      action = 1
      agreementId = mAgreementId
    }
    agreementDetailViewModel.approveAgreement(request)
  }

  /**
   * Opens the support screen for this agreement with the value 4. Withdraw uses the same screen
   * with 5.
   */
  private fun tvSupportClicked() {
    startActivity(
      ShiftAgreementSupportActivity.launchInitSupportActivity(
        this, mAgreementId, 4
      )
    )
  }

  /**
   * A thread id of 0 from the response starts a new chat with the carer. Any other value opens
   * that existing thread.
   */
  private fun btnMessageCarerClicked() {
    if (mClientthreadId == 0) {
      startActivity(
        InitChatActivity.launchInitChatActivity(
          this, mUserName, mCarerId
        )
      )
    } else {
      startActivity(
        ChatWithCarersActivity.launchChatWithCarersActivity(
          this, mUserName, mClientthreadId, mCarerId, false
        )
      )
    }
  }

  /**
   * The outcome arrives in the mDownloadAgreementResponse observer, which starts the actual file
   * download.
   */
  private fun btnDownloadAgreementClicked() {
    val request = DownloadAgreementRequest().apply {
      userId = SharedPref.read("useridkey", 0)
      agreementId = mAgreementId
    }
    agreementDetailViewModel.downloadShiftInvoice(request)
  }

  /**
   * Opens the dashboard with the boolean flags shown and this agreement id, so it can show the
   * shifts tied to this agreement.
   */
  private fun btnViewAllShiftClicked() {
    startActivity(
      DashboardActivity.launchDashboardActivity(
        this, false, false, true, false, mAgreementId
      )
    )
  }

  private fun btnWithDrawClicked() {
    startActivity(
      ShiftAgreementSupportActivity.launchInitSupportActivity(
        this, mAgreementId, 5
      )
    )
  }

  companion object {
    /**
     * The extra keys written here must match those read in readIntentParams. notificationId
     * defaults to 0, which skips the read update.
     */
    fun launchAgreementDetailActivity(
      context: Context,
      mAgreementId: Int,
      mUserName: String,
      notificationId: Int = 0,
      mIsFromNotificationTray: Boolean = false
    ): Intent {
      val bundle = Intent(context, AgreementDetailActivity::class.java)
      bundle.putExtra("AgreementId", mAgreementId)
      bundle.putExtra("notificationTray", mIsFromNotificationTray)
      bundle.putExtra("username", mUserName)
      bundle.putExtra("notificationId", notificationId)
      return bundle
    }
  }
}
