/*
 * Hosts the permission disclosure flow by reading the stored user consent config and showing
 * PermissionDisclosureFragment with it. The config is kept in SharedPref as JSON under
 * "userConsent", and a default-constructed UserConsent serves as the fallback. The result of a
 * permission request made with PERMISSION_CODE is handled here. If every permission is granted,
 * the activity records consent and opens the dashboard with arguments that depend on the stored
 * login flag. Otherwise it records refusal and shows an alert, and the back press is swallowed.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.norvora.R
import com.norvora.base.enums.UserConsentStatus
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.base.utils.replaceFragment
import com.norvora.base.utils.SharedPref
import com.norvora.ui.fragments.PermissionDisclosureFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PermissionAndDataConsentActivity : BaseActivity() {
    /**
     * Results for any other request code are ignored in onRequestPermissionsResult, so the request
     * must use this value.
     */
    val PERMISSION_CODE  = 1111
    var userConsent: ClientAppGetconfigResponse.UserConsent = ClientAppGetconfigResponse.UserConsent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_and_data_consent)
        initUI()
    }

    private fun initUI(){

        val gson: Gson =  Gson()
        // Serialising a default instance means fromJson still gets valid JSON when nothing is
        // stored yet.
        val jsonDefaultConsentData = gson.toJson(ClientAppGetconfigResponse.UserConsent())
        val jsonConsentData = SharedPref.read("userConsent", jsonDefaultConsentData)
        userConsent =
            gson.fromJson(jsonConsentData, object : TypeToken<ClientAppGetconfigResponse.UserConsent>() {}.type)
        replaceFragment(PermissionDisclosureFragment.launchPermissionDisclosure(userConsent), R.id.csl_permission_data_container)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == PERMISSION_CODE) {
            when {
                grantResults.isEmpty() -> {
                    // no result delivered, nothing to handle
                }
                // Here the array is non-empty, so every entry must be granted. For example,
                // [GRANTED, DENIED] falls to the else branch.
                grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> {
                    SharedPref.write("userConsentResponse", UserConsentStatus.CONSENT_GIVEN.id)
                    // Logged-in users get the dashboard with explicit flags and their stored post
                    // code, and everyone else gets the default arguments.
                    if(SharedPref.read("isUserLogin", false)){
                        startActivity(
                            DashboardActivity.launchDashboardActivity(
                                this,
                                false,
                                false,
                                false,
                                false,
                                0,
                                false,
                                false,
                                true,
                                0,
                                postCode = SharedPref.read(
                                    "userPostCodeCareSeeker",
                                    ""
                                ),
                            )
                        )
                    }else{
                        startActivity(
                            DashboardActivity.launchDashboardActivity(
                                this,
                            )
                        )
                    }

                }
                else -> {
                    // Refusal only stores the status and shows an alert, so the activity stays
                    // open without navigating.
                    SharedPref.write("userConsentResponse", UserConsentStatus.CONSENT_NOT_GIVEN.id)
                    createTextAlertDialog(
                        this,
                        getString(R.string.permission_needed_for_features)
                    )
                }
            }
        }
    }
    /**
     * The empty body skips super, so the back press neither finishes nor navigates.
     */
    override fun onBackPressed() {
    }

    companion object{
        /**
         * Builds the intent only, and the caller starts it.
         */
        fun launchActivity(context: Context): Intent
                = Intent(context, PermissionAndDataConsentActivity::class.java)
    }
}
