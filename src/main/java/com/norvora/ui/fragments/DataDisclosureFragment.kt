/*
 * Shows a data disclosure screen inside PermissionAndDataConsentActivity, with a description text
 * and a list of collected data items, both taken from the UserConsent passed in. onViewCreated
 * binds the views, wires the click listeners, then starts observing the view model. The agree
 * button sends a consent request through UserConsentClientViewModel and also asks for location and
 * calendar permissions. The view model's progress flag drives the activity's loader. Its consent
 * response either finishes the activity with result code 100 or shows a non-cancelable alert.
 */
package com.norvora.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.requests.UserConsentRequest
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.replaceFragment
import com.norvora.base.utils.Utils
import com.norvora.ui.activities.PermissionAndDataConsentActivity
import com.norvora.ui.adapters.PermissionAndDataAdapter
import com.norvora.ui.viewModels.UserConsentClientViewModel

/**
 * Holds the host activity and the consent data directly; every UI callback below calls into
 * mParentActivity for progress, dialogs, results and fragment swaps.
 */
class DataDisclosureFragment(
    val mParentActivity: PermissionAndDataConsentActivity,
    val mUserConsent: ClientAppGetconfigResponse.UserConsent
) : Fragment() {

    private lateinit var mTvDataDescription: TextView
    private lateinit var mRvDataList: RecyclerView
    private lateinit var mBtnDataAgreeAndContinue: Button
    private lateinit var mImgBack: ImageView

    /**
     * By viewModels() the view model is scoped to this fragment, so each fragment instance gets
     * its own view model and its own consent response.
     */
    private val mViewModel: UserConsentClientViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_data_disclosure, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setListeners uses the lateinit views that initUI assigns, so initUI must run first or
        // the click setup would throw UninitializedPropertyAccessException.
        initUI(view)
        setListeners()
        addObserverForAPI()
    }

    private fun addObserverForAPI() {
        //To display the loader
        mViewModel.showProgressbar.observe(viewLifecycleOwner) {
            mParentActivity.showProgress(it)
        }

        mViewModel.mConsentUpdateResponse.observe(viewLifecycleOwner) {

            if (it != null) {
                // A true status shows the server message, or the default text if it is null, then
                // closes the screen; a false status shows the server message, or the internal
                // error text, in a dialog.
                if (it.data.status) {
                    Utils.showToast(
                        mParentActivity,
                        it.data.data?.message ?: this.getString(R.string.msg_consent_submitted)
                    )

                    // The result code 100 is set before finish() so the caller of the activity
                    // receives it.
                    mParentActivity.setResult(100)
                    mParentActivity.finish()
                }

                else{
                    mParentActivity.createTextNonCancelableAlertDialog(requireContext(), it.data.data?.message?:this.getString(R.string.internal_server_error),null)
                }
            } else {
                // A null response is handled like a server failure and shows the generic internal
                // error text.
                mParentActivity.createTextNonCancelableAlertDialog(requireContext(), this.getString(R.string.internal_server_error), null)
            }

        }
    }


    /**
     * Method to set all the click listeners
     */
    private fun setListeners() {
        mImgBack.setOnClickListener {
            // Going back puts a new PermissionDisclosureFragment for the same consent into
            // csl_permission_data_container, and no consent is sent.
            mParentActivity.replaceFragment(
                PermissionDisclosureFragment.launchPermissionDisclosure(mUserConsent),
                R.id.csl_permission_data_container
            )
        }

        mBtnDataAgreeAndContinue.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_data_agree))

            // The request carries the current user id and true, and its reply arrives later
            // through mConsentUpdateResponse.
            mViewModel.setUserConsent(
                UserConsentRequest(
                    Utils.getUserId(),
                    true
                )
            )
            // This runs in the same click, without waiting for the consent response.
            askForPermissionsIfNotGiven()
        }
    }

    /**
     * Method to initialise all the UI and Adapter
     */
    private fun initUI(view: View) {
        mTvDataDescription = view.findViewById(R.id.tv_data_general_description)
        mRvDataList = view.findViewById(R.id.rv_data_items_list)
        mBtnDataAgreeAndContinue = view.findViewById(R.id.btn_data_agree_and_continue)
        mImgBack = view.findViewById(R.id.img_user_consent_back)

        mRvDataList.adapter = PermissionAndDataAdapter(requireContext())
        mRvDataList.layoutManager = LinearLayoutManager(requireContext())
        (mRvDataList.adapter as PermissionAndDataAdapter).setData(mUserConsent.userCollectedData)
        mTvDataDescription.text = mUserConsent.dataDisclosure
    }

    // Requests location and calendar permissions when none of them has been granted yet
    private val askForPermissionsIfNotGiven: () -> Unit = {
            val plocationCalenderPermission = (ContextCompat.checkSelfPermission(
                mParentActivity,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
                    != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(
                mParentActivity,
                android.Manifest.permission.READ_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(
                mParentActivity,
                android.Manifest.permission.WRITE_CALENDAR
            )
                    != PackageManager.PERMISSION_GRANTED)


            if (plocationCalenderPermission) {
                // The three checks are joined with &&, so the request is made only if all three
                // are denied; for example, with location granted and calendar denied, nothing is
                // asked. Because the activity is passed, the result goes to its permission
                // callback under its PERMISSION_CODE.
                ActivityCompat.requestPermissions(
                    mParentActivity,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                    ),
                    mParentActivity.PERMISSION_CODE
                )
            }
        }
}
