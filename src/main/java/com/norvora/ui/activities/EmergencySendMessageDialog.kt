/*
 * Shows a countdown dialog that sends an emergency request when the timer runs out, unless the
 * user closes it first, and then closes itself. onCreate binds the views, starts a CountDownTimer
 * whose length comes from SharedPref, and observes the view model's emergency result. When the
 * timer finishes it posts the request, and the observer turns the reply into a toast and calls
 * finish. The close button and onDestroy both cancel the timer, so a dialog closed early sends
 * nothing.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.norvora.R
import com.norvora.base.networking.requests.EmergencyRequest
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.ui.viewModels.DashboardViewModel

class EmergencySendMessageDialog : BaseActivity() {
    private lateinit var mBtnClose: Button
    internal lateinit var mTvCount: TextView
    private lateinit var rocketAnimation: AnimatedVectorDrawable
    internal val dashboardViewModel: DashboardViewModel by viewModels()
    /**
     * Kept as a field so the close button and onDestroy can cancel the same timer that initData
     * started.
     */
    var timer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_emergency_send_message_dialog)
        // Touches outside the window do not dismiss the dialog, so the countdown can be stopped
        // only through the close button.
        setFinishOnTouchOutside(false)
        readIntentParams()
        // initUI must run before initData and setListener, because onTick writes to mTvCount and
        // the listener is attached to mBtnClose.
        initUI()
        initData()
        setListener()
        addDefaultEventObserver()
    }

    private fun addDefaultEventObserver() {
        dashboardViewModel.mEmergencyMessage.observe(this, Observer { reponse ->
            if (reponse != null) {
                var message: String
                // Assumes the wrapper's data is a CommonMessageResponse; a null or other value
                // makes this cast throw.
                val commonMessageResponse = reponse.data as CommonMessageResponse
                val status = commonMessageResponse.status
                if (status) {
                   message = getString(R.string.msg_send_emergency)
                    if(message == null) message = getString(R.string.msg_send_emergency)
                    Utils.showToast(this@EmergencySendMessageDialog, message)

                } else if (!status) {
                    // Shows the server's own message when the nested data and message are present,
                    // otherwise the generic internal_server_error text.
                    message = if (reponse.data != null && (reponse.data as CommonMessageResponse).data != null && (reponse.data as CommonMessageResponse).data?.message != null) {
                        (reponse.data as CommonMessageResponse).data?.message.toString()
                    } else {
                        getString(R.string.internal_server_error)
                    }
                    Utils.showToast(this@EmergencySendMessageDialog, message)

                }

            }else {
                Utils.showToast(this@EmergencySendMessageDialog,getString(R.string.internal_server_error))
            }
            // Runs after every emission, success or failure, so the dialog closes as soon as any
            // result arrives.
            finish()
        })
    }

    override fun onStart() {
        super.onStart()
        rocketAnimation.start()
    }

    override fun onDestroy() {
        timer?.cancel()
        rocketAnimation.stop()
        super.onDestroy()
    }

    /**
     * Left empty so the back key cannot dismiss the dialog while the countdown runs.
     */
    override fun onBackPressed() {
    }

    private fun initUI() {
        mTvCount = findViewById(R.id.tv_count)
        mBtnClose = findViewById(R.id.btnClose)
        val imageView = findViewById<View>(R.id.tvMessage) as ImageView
        // The layout must give this view an AnimatedVectorDrawable background, or the cast throws;
        // onStart starts it and onDestroy stops it.
        rocketAnimation = imageView.background as AnimatedVectorDrawable
    }

    private fun initData() {
        // With a stored value of 5, millisInFuture is 5000 and onTick fires about once per second.
        val millisInFuture: Long = SharedPref.read("emergencyWaitTime", 5) * 1000L
        val countDownInterval: Long = 1000
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt() % 60
                // The +1 makes the display count down from the full value: with 4999 ms left, 4999
                // / 1000 is 4, so the label reads 5.
                mTvCount.text = "${seconds.toLong() + 1}"

            }

            override fun onFinish() {
                // Reached only if the timer was not cancelled; the reply comes back through
                // mEmergencyMessage, which addDefaultEventObserver handles.
                dashboardViewModel.sendEmergencyMessage(EmergencyRequest(
                    Utils.getUserId(),
                    Constants.CARER_LATITUDE,
                    Constants.CARER_LONGITUDE))
            }
        }
        timer?.start()
    }

    private fun setListener() {
        mBtnClose.setOnClickListener {
            // Cancelling before finish keeps onFinish from firing and sending the request after
            // the user closed the dialog.
            timer?.cancel()
            finish()
        }
    }

    private fun readIntentParams() {


    }

    companion object {
        /**
         * Only builds the Intent; the caller must start it.
         */
        fun launchEmergencySendMessageDialog(context: Context): Intent {
            return Intent(context, EmergencySendMessageDialog::class.java)
        }
    }
}
