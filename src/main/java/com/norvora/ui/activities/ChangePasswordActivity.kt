/*
 * Lets a signed-in user change their password: the three fields are checked on the device, a
 * request goes out through ChangePasswordViewModel, and the screen reacts to that view model's
 * LiveData results. After a successful change the user confirms a dialog, which sends a logout
 * request. The logout observer then clears the session keys in SharedPref and restarts at a login
 * screen. The stored user and new password are kept only when biometric login is enabled and the
 * device has a lock. onCreate must create the view model before the observers are attached.
 */
package com.norvora.ui.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.ChangePasswordRequest
import com.norvora.base.networking.requests.LogoutServiceRequest
import com.norvora.base.networking.responses.ChangePasswordResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.checkForDeviceLockStatus
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.viewModels.ChangePasswordViewModel

class ChangePasswordActivity : BaseActivity() {
    private lateinit var mEtCurrentPassword: EditText
    private lateinit var mEtNewPassword: EditText
    private lateinit var mEtConfirmPassword: EditText
    private lateinit var mBtnChangePassword: Button


    private lateinit var mTVCancel: TextView

    private lateinit var mAwesomeValidation: AwesomeValidation

    lateinit var changePasswordViewModel: ChangePasswordViewModel

    companion object{
        /**
         * Builds an explicit intent with no extras, and the caller starts it.
         */
        fun launchChangePasswordActivity(context: Context):Intent{
            return Intent(context,ChangePasswordActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // Must run before addDefaultEventObserver, which reads the lateinit
        // changePasswordViewModel; swapping them would throw UninitializedPropertyAccessException.
        initData()
        addDefaultEventObserver()
        initUI()
        setReference()
        setListener()

    }
    private fun initData() {
        // Scoping the view model to this activity keeps it across configuration changes, so the
        // observers reattach to the same LiveData.
        changePasswordViewModel = ViewModelProviders.of(this).get(ChangePasswordViewModel::class.java)

    }

    private fun initUI() {
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
        mEtCurrentPassword = findViewById(R.id.et_current_password)
        mEtNewPassword = findViewById(R.id.et_new_password)
        mEtConfirmPassword = findViewById(R.id.et_confirm_password)
        mBtnChangePassword = findViewById(R.id.btn_change_password)
        mTVCancel = findViewById(R.id.tv_cancel)
    }

    private fun setListener() {
        mBtnChangePassword.setOnClickListener {
          logEventForGoogleFBAnalytics(getString(R.string.event_change_password_btn))

            // The checks run in order: every field filled, then new matches confirm, then network
            // available. Each failure shows a non-cancelable dialog and sends nothing. Only
            // emptiness is tested, so a field holding just spaces passes.
            if (mEtCurrentPassword.text.isNotEmpty() && mEtNewPassword.text.isNotEmpty() && mEtConfirmPassword.text.isNotEmpty()) {
                if (mEtNewPassword.text.toString() == mEtConfirmPassword.text.toString()) {
                    if (isNetworkAvailable(this)) {
                        val changePasswordRequest = ChangePasswordRequest()
                        changePasswordRequest.oldPassword = mEtCurrentPassword.text.toString()
                        // Taken from the confirm field, which the check above has already matched
                        // to the new-password field.
                        changePasswordRequest.newPassword = mEtConfirmPassword.text.toString()
                        changePasswordRequest.userId =
                            SharedPref.read("useridkey", 0)
                        changePasswordViewModel.changePassword(changePasswordRequest)
                    } else {
                        val noInternetConnectionMSG = getString(R.string.no_internet_message)
                        createTextNonCancelableAlertDialog(this, noInternetConnectionMSG, null)
                    }
                } else {
                    val confirmpasswordmismatchMSG =
                        getString(R.string.change_password_alert)
                    createTextNonCancelableAlertDialog(
                        this,
                        confirmpasswordmismatchMSG,
                        null
                    )
                }
            } else {
                val allFieldsRequiredMSG = getString(R.string.all_fields_are_requried)
                createTextNonCancelableAlertDialog(this, allFieldsRequiredMSG, null)

            }
        }

        mTVCancel.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_change_password_cancel_btn))
            // Cancel closes this screen without sending any request.
            finish()

        }

    }

    private fun addDefaultEventObserver() {
        // After logout, clear the session and send the user back to a login screen
        changePasswordViewModel.mLogOutResponse.observe(this, Observer {
            // Runs for any value posted to mLogOutResponse, since the response contents are never
            // read. The session keys are reset before the user is sent to a login screen.
            SharedPref.write("isLogin", false)
            SharedPref.write("isUserLogin", false)
            SharedPref.write("deviceToken", "")
            SharedPref.write("useridkey", 0)
            SharedPref.write("accesstoken", "")
            SharedPref.write("refreshtoken", "")
            SharedPref.write("userCarerDisplayName", "")
            SharedPref.write("ismasquardeuser", false)
            // Both the saved flag and checkForDeviceLockStatus must be true, and otherwise the
            // full reset in the else branch runs.
            if(SharedPref.read("isBioAuthEnable",false)&&checkForDeviceLockStatus(this)){
                // Biometric login stays enabled, so keep the old user and store the new password
                SharedPref.write("userdetailkey", mEtConfirmPassword.text.toString())
                val intent = UserOldLoginActivity.launchUserOldLoginActivity(this,SharedPref.read("olduserName",""),SharedPref.read(
                    "olduseridkey",0
                ))
                // CLEAR_TOP with NEW_TASK, followed by finishAffinity, removes this activity and
                // the rest of its task, so Back cannot return to the signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finishAffinity()
            }else {
                // This branch also forgets the remembered user, password and email and turns
                // biometric login off, so the next login starts from nothing.
                SharedPref.write("olduseridkey", 0)
                SharedPref.write("olduserName", "")
                SharedPref.write("userdetailkey", "")
                SharedPref.write("useremailkey", "")
                SharedPref.write("isBioAuthEnable", false)
                val intent = UserLoginActivity.launchUserLoginActivity(this)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finishAffinity()
            }

        })
        changePasswordViewModel.showProgressbar.observe(this, androidx.lifecycle.Observer {
            showProgress(it)
        })

        changePasswordViewModel.mChangePasswordResponse.observe(this, Observer {
            // A null value means no usable response arrived and shows the generic server error.
            if (it != null) {
                // Status true means the change succeeded. The dialog and the logout only follow
                // when the server sent a message, so with a null message nothing further happens.
                if ((it.data as ChangePasswordResponse).status) {
                    (it.data as ChangePasswordResponse).data?.message?.let { it1 ->
                        createTextNonCancelableAlertDialog(this,
                            it1, object : BaseActivity.OnDialogEventListener {
                                // Runs when the user confirms the success dialog. It cancels all
                                // of the app's notifications, then asks the server to log out this
                                // user id and device token. The result comes back through
                                // mLogOutResponse above.
                                override fun onClicked() {
                                    val logOutRequest = LogoutServiceRequest()
                                    logOutRequest.userId =
                                        SharedPref.read("useridkey", 0)
                                    val manager =
                                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                    manager.cancelAll()
                                    logOutRequest.deviceToken = SharedPref.read(
                                        "deviceToken", ""
                                    )
                                    changePasswordViewModel.userLogOut(logOutRequest)
                                }
                            })
                    }

                } else {

                   // Shows the server's own message when there is one, otherwise the localized
                   // internal-server-error text.
                   val internalServerErrorMSG= (it.data as ChangePasswordResponse).data?.message ?: getString(
                        R.string.internal_server_error
                    )
                    createTextNonCancelableAlertDialog(
                        this, internalServerErrorMSG, null)
                }
            } else {
                // Same generic message as the fallback above, used when the response itself is
                // null.
                val internalServerError = getString(R.string.internal_server_error)
                createTextNonCancelableAlertDialog(this, internalServerError, null)
            }
        })
    }

    private fun setReference() {


    }
}
