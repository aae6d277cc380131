package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norvora.R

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
    }

    companion object {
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
