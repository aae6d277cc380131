/*
 * Shows the result of a failed payment and offers a retry or a way out. The title and default
 * description come from SharedPref, with string resources as fallbacks. A non-empty error message
 * passed in the intent replaces the description. Each button logs an analytics event, opens either
 * the dashboard or the shift's details, and calls finishAffinity so the failed-payment flow is
 * cleared.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.norvora.R
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics

class PaymentFailedActivity : BaseActivity() {

    private lateinit var mBtnTryAgain: Button
    private lateinit var mBtnCancel: Button

    private lateinit var mTvPaymentNote: TextView

    private var paymentError = ""
    private var shiftId = 0

    private lateinit var mTvSuccessDescription: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_failed)

        logEventForFaceBookAnalytics(getString(R.string.event_payment_fail))
        initUI()
        // Runs after initUI because it writes into the text views that initUI looks up.
        readIntentParams()
        setListener()
    }

    private fun readIntentParams() {
        val mIntent = intent
        if (mIntent != null) {
            shiftId = mIntent.getIntExtra("shiftId", 0)
            // orEmpty turns a missing extra into "", which then selects the stored description.
            paymentError = mIntent.getStringExtra("paymentMessage").orEmpty()

            mTvPaymentNote.text = SharedPref.read(
                "mangopay_fail_title",
                getString(R.string.label_payment_failed)
            )

            // Launched with the default mError "", the stored or resource description is shown.
            // Launched with a non-empty error string, that exact text is shown instead.
            mTvSuccessDescription.text =
                if (paymentError.isNullOrEmpty())
                    SharedPref.read(
                        "mangopay_fail_desc",
                        getString(R.string.please_try_making_the_payment_again_or_cancel_and_go_back_to_shifts_you_may_need_to_complete_this_payment_soon_so_that_your_carer_can_go_ahead_and_provide_the_care_services)
                    )
                else
                    paymentError
        }
    }

    private fun initUI() {
        mTvSuccessDescription = findViewById(R.id.tv_success_discription)
        mBtnCancel = findViewById(R.id.btn_cancel)
        mBtnTryAgain = findViewById(R.id.btn_try_again)
        mTvPaymentNote = findViewById(R.id.tv_success_text)
        // Keeps a touch outside the window from finishing this activity, so leaving goes through
        // one of the two buttons.
        setFinishOnTouchOutside(false)
    }

    private fun setListener() {
        mBtnCancel.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_payment_fail_shift))
            startActivity(DashboardActivity.launchDashboardActivity(this, false, false, false, true))
            finishAffinity()
        }
        mBtnTryAgain.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_payment_fail_try))
            startActivity(
                ShiftDetailsActivity.launchShiftDetailsActivity(
                    this,
                    shiftId,
                    true
                )
            )
            // Clears this activity and the ones beneath it in the task, so Back from shift details
            // does not return to the failure screen.
            finishAffinity()
        }
    }

    companion object {
        fun launchPaymentFailedActivity(
            context: Context,
            mShiftId: Int,
            mError: String = ""
        ): Intent {
            val mIntent = Intent(context, PaymentFailedActivity::class.java)
            mIntent.putExtra("shiftId", mShiftId)
            mIntent.putExtra("paymentMessage", mError)
            return mIntent
        }
    }
}
