/*
 * Shows a permission disclosure screen built from a UserConsent that arrives as JSON in the
 * fragment arguments, records the user's consent through the view model, and asks for location and
 * calendar permissions. onViewCreated binds the views, fills the description and permission list
 * from the decoded consent, wires the button and starts observing the view model. A successful
 * consent update sets a shared preference flag, returns result 100 and finishes the host activity;
 * any other outcome shows a non-cancelable error dialog. The host must be a BaseActivity, and a
 * PermissionAndDataConsentActivity when permissions are requested, because of the casts below.
 */
package com.norvora.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.requests.UserConsentRequest
import com.norvora.base.networking.responses.ClientAppGetconfigResponse.UserConsent
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.PermissionAndDataConsentActivity
import com.norvora.ui.adapters.PermissionAndDataAdapter
import com.norvora.ui.viewModels.UserConsentClientViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PermissionDisclosureFragment : Fragment() {


    private val mViewModel: UserConsentClientViewModel by viewModels()
    private lateinit var mTvPermissionDescription: TextView
    private lateinit var mRvPermissionList: RecyclerView
    private lateinit var mBtnNext: Button

    var mUserConsent: UserConsent? = null

    companion object {
        /**
         * Serializes the consent with the new fragment's own Gson instance under "user_consent",
         * the same key setData reads back.
         */
        fun launchPermissionDisclosure(userConsent: UserConsent): PermissionDisclosureFragment {
            val fragment = PermissionDisclosureFragment()
            val args = Bundle()
            args.putString("user_consent", fragment.gson.toJson(userConsent))
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * An instance property, so it is already initialized when the companion factory calls
     * fragment.gson.
     */
    private var gson: Gson = Gson()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_permission_disclosure, container, false)
    }

    /**
     * initUI must run first because setData and setListeners read the lateinit views, which would
     * throw UninitializedPropertyAccessException if unassigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        setData()
        setListeners()
        addObserverForAPI()

    }

    private fun addObserverForAPI() {

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // callbacks never touch stale views.
        mViewModel.showProgressbar.observe(viewLifecycleOwner) {
            (requireActivity() as BaseActivity).showProgress(it)
        }

        mViewModel.mConsentUpdateResponse.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // A null response is shown as a generic server error, and a false status shows the
                // server's message, falling back to the same text.
                if (response.data.status) {
                    SharedPref.write("is_user_consent_added", true)
                    // Result code 100 goes to whichever activity launched the host before it
                    // finishes.
                    requireActivity().setResult(100)
                    requireActivity().finish()
                } else {
                    (requireActivity() as BaseActivity).createTextNonCancelableAlertDialog(
                        requireContext(), response.data.data?.message ?: getString(R.string.internal_server_error), null
                    )
                }
            } else {
                (requireActivity() as BaseActivity).createTextNonCancelableAlertDialog(
                    requireContext(),
                    getString(R.string.internal_server_error),
                    null
                )
            }
        }
    }

    private fun setListeners() {
        mBtnNext.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_permission_consent_granted))
            mViewModel.setUserConsent(
                UserConsentRequest(
                    userId = Utils.getUserId(),
                    isUserConsentGiven = true
                )
            )
            // The permission request is issued right after the consent call, not after its
            // response arrives.
            askForPermissionsIfNotGiven()
        }
    }

    /**
     * Invoked as a function from the click listener. A request is made only when all three checks
     * fail: with fine location granted but both calendar permissions denied, nothing is requested.
     * The grant result is delivered to the host activity, which supplies the request code.
     */
    private val askForPermissionsIfNotGiven = {
        //Request the permissions only when none of them has been granted yet
        if (
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
                ), (requireActivity() as PermissionAndDataConsentActivity).PERMISSION_CODE
            )

        }

    }

    private fun initUI(view: View) {
        mTvPermissionDescription = view.findViewById(R.id.tv_permission_general_description)
        mRvPermissionList = view.findViewById(R.id.rv_permission_items_list)
        mBtnNext = view.findViewById(R.id.btn_permission_agree_and_continue)

        // The adapter starts empty and is filled in setData, which casts it back to
        // PermissionAndDataAdapter.
        mRvPermissionList.adapter = PermissionAndDataAdapter(requireContext())
        mRvPermissionList.layoutManager = LinearLayoutManager(requireContext())

    }

    /**
     * A missing "user_consent" string makes Gson return null, so mUserConsent stays null and the
     * view keeps its layout defaults.
     */
    private fun setData() {
        //User Consent Data from bundle
        arguments?.let { bundle ->
            mUserConsent = gson.fromJson(
                bundle.getString("user_consent"),
                object : TypeToken<UserConsent?>() {}.type
            )
        }

        mUserConsent?.let { consent ->
            mTvPermissionDescription.text = consent.permissionDisclosure
            (mRvPermissionList.adapter as PermissionAndDataAdapter).setData(consent.userPermission)
        }

    }
}
