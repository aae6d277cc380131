/*
 * Shows a payment confirmation screen with an animated image and an optional custom title and
 * description passed in as intent extras. onCreate logs an analytics event, reads the extras,
 * binds the views and attaches the button listener, in that order. The button logs a second event,
 * opens the dashboard and closes this task's stack. The animation drawable is taken from the
 * layout in initUI, started in onStart and stopped in onDestroy.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.norvora.R
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics

class PaymentSuccessActivity : BaseActivity() {

    /**
     * These lateinit views are bound in initUI, so setListener and onStart must not run before it.
     */
    private lateinit var mBtnGoToShift: Button
    private lateinit var mTvSuccessText: TextView
    private lateinit var mTvSuccessTitle: TextView
    /**
     * An empty string stands for "no custom text" and makes initUI keep the fallback text.
     */
    private var mSuccessText = ""
    private var mSuccessTitle = ""
    /**
     * Taken from img_right's background; the cast throws ClassCastException if that background is
     * not an AnimatedVectorDrawable.
     */
    private lateinit var rocketAnimation: AnimatedVectorDrawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payemnt_success)
        val event = getString(R.string.event_payment_success)
        logEventForFaceBookAnalytics(event)
        // readIntentParams has to come before initUI, which picks the texts from the fields it
        // fills.
        readIntentParams()
        initUI()
        setListener()
    }

    override fun onStart() {
        super.onStart()
        // Because it starts in onStart, the animation plays again each time the activity becomes
        // visible.
        rocketAnimation.start()
    }

    override fun onDestroy() {
        rocketAnimation.stop()
        super.onDestroy()
    }

    private fun readIntentParams() {
        intent?.apply {
            // A missing extra becomes "", the same as an explicit empty one.
            mSuccessText = getStringExtra("success_desc") ?: ""
            mSuccessTitle = getStringExtra("success_title") ?: ""
        }
    }

    private fun setListener() {
        mBtnGoToShift.setOnClickListener {
            val event = getString(R.string.event_payment_success_shift)
            logEventForGoogleFBAnalytics(event)
            startActivity(DashboardActivity.launchDashboardActivity(this, false, false, false, true))
            // finishAffinity finishes this activity and those below it with the same affinity, so
            // going back from the dashboard does not return here.
            finishAffinity()
        }
    }

    private fun initUI() {
        mBtnGoToShift = findViewById(R.id.btn_go_to_shift)
        mTvSuccessText = findViewById(R.id.tv_success_discription)
        mTvSuccessTitle = findViewById(R.id.tv_success_text)
        val img_right: ImageView =
            findViewById<ImageView>(R.id.img_right)
        rocketAnimation = img_right.background as AnimatedVectorDrawable
        if (mSuccessText.isNotEmpty()) {
            mTvSuccessText.text = mSuccessText
        } else {
            mTvSuccessText.text =
                getString(R.string.you_have_approved_the_shift_and_successfully_completed_the_payment_your_carer_will_now_continue_with_providing_the_care_services)
        }
        // The title has no fallback, so the layout's own text stays when it is empty.
        if (mSuccessTitle.isNotEmpty()) {
            mTvSuccessTitle.text = mSuccessTitle
        }
        setFinishOnTouchOutside(false)
    }

    companion object {
        fun launchPaymentSuccessActivity(
            context: Context,
            mSuccessText: String = "",
            mSuccessTitle: String = ""
        ): Intent {
            val intent = Intent(context, PaymentSuccessActivity::class.java)
            intent.putExtra("success_desc", mSuccessText)
            intent.putExtra("success_title", mSuccessTitle)
            return intent
        }
    }
}
