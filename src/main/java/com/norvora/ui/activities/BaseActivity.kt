/*
 * Base class for the screens. While a screen is resumed, it listens for the app's site-down,
 * no-internet and greeting broadcasts and for the EventBus logout event, and it offers shared
 * dialog, progress, keyboard and network helpers. Registration happens in onResume and is undone
 * in onPause, so only the screen in front reacts. The greeting texts and the user profile sit in
 * the companion, so every screen reads and writes the same copies.
 */
package com.norvora.ui.activities

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.norvora.base.utils.registerAppReceiver
import com.norvora.R
import com.norvora.base.Events.GreetingsNotificaitonEvent
import com.norvora.base.Events.UnauthorizedEvent
import com.norvora.base.networking.responses.UserProfileResponse
import com.norvora.base.utils.BroadcastNotification
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.widget.ListWidgetProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The screens' common base: alert dialogs, the progress dialog, the keyboard and network helpers,
 * and the app-wide broadcasts (site down, no internet, greetings) and the forced logout, which the
 * resumed screen handles.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Callback for a dialog button; it runs after the dialog has been dismissed.
     */
    interface OnDialogEventListener {
        fun onClicked()
    }

    /**
     * Created on first use and reused for this activity's later calls.
     */
    private var mProgressDialog: Dialog? = null
    /**
     * Tracks registration, since unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    private var mIsReceiverRegistered = false

    /**
     * Active only between onResume and onPause; it acts through this activity, so the screen in
     * front opens the follow-up screen or dialog.
     */
    private val mAppBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BroadcastNotification.ACTION_SITE_DOWN ->
                    startActivity(Intent(this@BaseActivity, SiteDownActivity::class.java))
                BroadcastNotification.ACTION_NO_INTERNET ->
                    createTextAlertDialog(this@BaseActivity, getString(R.string.no_internet_message))
                BroadcastNotification.ACTION_GREETINGS_NOTIFICATION -> {
                    // Missing extras become empty strings; the texts go to the companion so the
                    // greeting screen can read them through the getters after it starts.
                    mGreetingTitle = intent.getStringExtra("Greetingtitle").orEmpty()
                    mGreetingText = intent.getStringExtra("Greetingtext").orEmpty()
                    // If the greeting screen is already in front, it gets the new texts through
                    // EventBus rather than a second copy being started.
                    if (this@BaseActivity is GreetingNotificationDialogActivity) {
                        EventBus.getDefault().post(GreetingsNotificaitonEvent(mGreetingTitle, mGreetingText))
                    } else {
                        startActivity(
                            GreetingNotificationDialogActivity.launchGreetingNotificationDialogActivity(
                                this@BaseActivity, mGreetingTitle, mGreetingText
                            )
                        )
                    }
                }
            }
        }
    }

    private val mUnauthorizedSubscriber = object {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onUnauthorizedEvent(event: UnauthorizedEvent) {
            forceLogout()
        }
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter().apply {
            addAction(BroadcastNotification.ACTION_SITE_DOWN)
            addAction(BroadcastNotification.ACTION_NO_INTERNET)
            addAction(BroadcastNotification.ACTION_GREETINGS_NOTIFICATION)
        }
        registerAppReceiver(mAppBroadcastReceiver, filter)
        mIsReceiverRegistered = true
        // Paired with unregister in onPause; EventBus throws if the same subscriber is registered
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(mUnauthorizedSubscriber)
    }

    override fun onPause() {
        super.onPause()
        if (mIsReceiverRegistered) {
            unregisterReceiver(mAppBroadcastReceiver)
            mIsReceiverRegistered = false
        }
        EventBus.getDefault().unregister(mUnauthorizedSubscriber)
    }

    /** The refresh token was refused: the session ends and sign-in opens with its message. */
    private fun forceLogout() {
        // Resets the session keys to their logged-out values before the widgets refresh and
        // sign-in opens.
        SharedPref.write("isLogin", false)
        SharedPref.write("isUserLogin", false)
        SharedPref.write("useridkey", 0)
        SharedPref.write("accesstoken", "")
        SharedPref.write("refreshtoken", "")
        SharedPref.write("unreadmessage", 0)
        SharedPref.write("notificationunreadmessage", 0)
        SharedPref.write("ismasquardeuser", false)
        ListWidgetProvider.updateListWidgets()
        val intent = UserLoginActivity.launchUserLoginActivity(this, mIsFromForceLogout = true)
        // CLEAR_TASK with NEW_TASK removes the current task's screens, so back from sign-in cannot
        // return to a signed-in screen; finishAffinity also finishes this activity's task stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finishAffinity()
    }

    fun getGreetingsNotificationTitle(): String = mGreetingTitle

    fun getGreetingsNotificationText(): String = mGreetingText

    /**
     * Returns the shared companion profile, which is an empty UserProfileResponse until some
     * screen calls setUserData.
     */
    fun getUserData(): UserProfileResponse = mUserData

    fun setUserData(userProfileResponse: UserProfileResponse) {
        mUserData = userProfileResponse
    }

    fun isNetworkAvailable(): Boolean = Utils.isNetworkAvailable(this)

    fun isNetworkAvailable(context: Context): Boolean = Utils.isNetworkAvailable(context)

    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showProgress(isShow: Boolean) {
        if (isShow) {
            if (mProgressDialog == null) {
                mProgressDialog = Dialog(this).apply {
                    setContentView(ProgressBar(this@BaseActivity))
                    setCancelable(false)
                    window?.setBackgroundDrawableResource(android.R.color.transparent)
                }
            }
            // Skipped while the activity is finishing, since a dialog cannot be shown for it then;
            // the dialog is not cancelable, so only showProgress(false) hides it, and that call
            // does nothing before the first show.
            if (!isFinishing) mProgressDialog?.show()
        } else {
            mProgressDialog?.dismiss()
        }
    }

    fun createTextNonCancelableAlertDialog(
        context: Context,
        message: String,
        onDialogEventListener: OnDialogEventListener?
    ) {
        // Each dialog helper returns without showing anything while the activity is finishing.
        // Here back and outside taps do nothing, so the OK button, which runs the listener after
        // dismissing, is the only way out.
        if (isFinishing) return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                onDialogEventListener?.onClicked()
            }
            .show()
    }

    fun createTextAlertDialog(context: Context, message: String) {
        createTextAlertDialog(context, message, null)
    }

    /**
     * Cancelable: closing by back or an outside tap skips the listener, which runs only from OK.
     */
    fun createTextAlertDialog(context: Context, message: String, listener: OnDialogEventListener?) {
        if (isFinishing) return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                listener?.onClicked()
            }
            .show()
    }

    fun createTextAlertDialog(
        context: Context,
        message: String,
        no: String,
        yes: String,
        listner: OnDialogEventListener?
    ) {
        // The negative button only dismisses; the listener runs from the positive one.
        if (isFinishing) return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton(no) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(yes) { dialog, _ ->
                dialog.dismiss()
                listner?.onClicked()
            }
            .show()
    }

    fun createTextAlertDialogForBioMetric(
        context: Context,
        message: String,
        no: String,
        yes: String,
        onPositiveClick: OnDialogEventListener,
        onNegativeClick: OnDialogEventListener
    ) {
        // Not cancelable, so the user must pick one button, and each button runs its own callback.
        if (isFinishing) return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(no) { dialog, _ ->
                dialog.dismiss()
                onNegativeClick.onClicked()
            }
            .setPositiveButton(yes) { dialog, _ ->
                dialog.dismiss()
                onPositiveClick.onClicked()
            }
            .show()
    }

    /** The thread limit is reached: send the message anyway, or post a job instead. */
    fun createBlockAlertDil(
        context: Context,
        text: String,
        chatDilistener: OnDialogEventListener,
        uphringlistener: OnDialogEventListener
    ) {
        if (isFinishing) return
        // The negative button is post a job and calls uphringlistener; the positive is send anyway
        // and calls chatDilistener; cancelling by back calls neither.
        AlertDialog.Builder(context)
            .setMessage(text)
            .setNegativeButton(R.string.post_a_job) { dialog, _ ->
                dialog.dismiss()
                uphringlistener.onClicked()
            }
            .setPositiveButton(R.string.send_anyway) { dialog, _ ->
                dialog.dismiss()
                chatDilistener.onClicked()
            }
            .show()
    }

    companion object {
        /**
         * Companion fields are shared across all BaseActivity instances and last as long as the
         * process.
         */
        private var mGreetingTitle = ""
        private var mGreetingText = ""
        private var mUserData = UserProfileResponse()
    }
}
