/*
 * Shows a non-cancelable marketing-consent dialog whose checkbox can be preset from the
 * "agree_consent" argument. onViewCreated must bind views before reading arguments and filling
 * them, and must register observers so the accept button's request gets answered. Accepting sends
 * the user id and checkbox state through UserProfileViewModel. The response observer stores the
 * choice on success or shows an alert on failure. Either way it ends in checkAndOpenUserConsent,
 * which opens the permission and data consent screen or closes the dialog.
 */
package com.norvora.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.norvora.R
import com.norvora.base.networking.requests.ConsentUpdateRequest
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setWidthPercent
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.PermissionAndDataConsentActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.ui.viewModels.UserProfileViewModel

class ConsentClientDialogFragment : DialogFragment(), DashboardActivity.DismissImpl {

    private lateinit var mBtnConsentAccept: Button
    private val mViewModel: UserProfileViewModel by viewModels()

    /**
     * Null means the "agree_consent" argument was not supplied. initData then leaves the box
     * unchecked and hides the close icon.
     */
    var isPreChecked: Boolean? = null
    private lateinit var mCbConsent: CheckBox
    private lateinit var mImgConsentClose: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_consent_update_client, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        readArguments()
        initData()
        setClickListener()
        addObserver()
        // setting dialog width to 80% of the total screen width
        setWidthPercent(80)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.rounded_border)
    }

    private fun readArguments() {
        // The key is checked first because getBoolean would return false for a missing key. That
        // would not distinguish "absent" from "false".
        isPreChecked = if (arguments?.let { it.keySet()?.contains("agree_consent") } == true) {
            arguments?.getBoolean("agree_consent")
        } else {
            null
        }
    }

    private fun addObserver() {

        mViewModel.showProgressbar.observe(this) {
            (activity as BaseActivity).showProgress(it)
        }

        mViewModel.mConsentUpdateResponse.observe(viewLifecycleOwner) { reponse ->
            if (reponse != null) {
                if (reponse.data.status) {
                    if (requireActivity() != null) {
                        // Saves the same checkbox state that was sent in the request, only after
                        // the server reported success.
                        SharedPref.write("agree_consent", mCbConsent.isChecked)
                        checkAndOpenUserConsent.onClicked()
                    }
                } else {
                    (activity as BaseActivity).createTextNonCancelableAlertDialog(
                        requireActivity(),
                        reponse.data.data?.message ?: getString(R.string.internal_server_error),
                        checkAndOpenUserConsent
                    )
                }
            } else {
                (activity as BaseActivity).createTextNonCancelableAlertDialog(
                    requireActivity(),
                    getString(R.string.internal_server_error),
                    checkAndOpenUserConsent
                )
            }
        }
    }

    /**
     * Shared by the success path and both error alerts, so the user reaches the same next step
     * whether or not the update succeeded.
     */
    private val checkAndOpenUserConsent = object : BaseActivity.OnDialogEventListener {
        override fun onClicked() {
            // The default of true treats a missing flag as already added. Only a stored false
            // sends the user to the consent screen.
            if (!SharedPref.read("is_user_consent_added", true)) {
                // Inside ProfileActivity, the screen opens through its registered launcher and
                // only this dialog closes. Any other host is cast to DashboardActivity.
                if (requireActivity() is ProfileActivity) {
                    (requireActivity() as ProfileActivity).startPermissionAndDataConsent.launch(
                        PermissionAndDataConsentActivity.launchActivity(
                            requireContext()
                        )
                    )
                    dismiss()
                } else {
                    (requireActivity() as DashboardActivity).dismissAllDialog()
                    requireActivity().startActivity(
                        PermissionAndDataConsentActivity
                            .launchActivity(requireContext())
                    )
                }
            } else {
                // On the dashboard, all of the activity's dialogs are closed, not just this one.
                if (requireActivity() is DashboardActivity) {
                    (requireActivity() as DashboardActivity).dismissAllDialog()
                } else {
                    dismiss()
                }
            }
        }
    }

    private fun setClickListener() {
        mBtnConsentAccept.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_consent_accepted))
            val userId = Utils.getUserId()
            // The result comes back asynchronously through mConsentUpdateResponse, handled in
            // addObserver.
            mViewModel.setMarketingConsent(
                ConsentUpdateRequest(
                    userId,
                    mCbConsent.isChecked
                )
            )
        }
        // The close icon is reachable only when an "agree_consent" argument was given. Otherwise
        // it is hidden and accepting is the only way out.
        mImgConsentClose.setOnClickListener {
            dismiss()
        }
    }

    private fun initData() {
        // The text comes from the stored "consentMessage" value and falls back to the bundled
        // string when none is stored.
        mCbConsent.text = SharedPref.read("consentMessage", getString(R.string.consent_checkbox_text))
        mCbConsent.isChecked = isPreChecked ?: false
        if (isPreChecked == null) {
            mImgConsentClose.visibility = View.GONE
        }
    }

    private fun initUI(view: View) {
        mCbConsent = view.findViewById(R.id.cb_user_consent_client_for_marketing)
        mBtnConsentAccept = view.findViewById(R.id.btn_user_consent_client_accept)
        mImgConsentClose = view.findViewById(R.id.img_dialog_consent_client_close)
        // With isCancelable false, back presses and outside taps do not close the dialog. Only the
        // close icon or the response flow can dismiss it.
        isCancelable = false
    }

    /**
     * Called by DashboardActivity through DismissImpl. Any exception thrown by dismiss is caught
     * and printed rather than propagated.
     */
    override fun onDismissConsent() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
