/*
 * Shows a user's notification preference sections in a list, loads them through
 * NotificationControlViewModel and sends every change back as a save request. onCreateView obtains
 * the view model, and onViewCreated wires the list, the observers and the toolbar back icon.
 * onResume refetches each time the screen returns. The adapter callbacks edit the shared
 * notificationSettingData list in place, then save the whole list, and a successful save triggers
 * another fetch so the list is rebuilt from the server's reply.
 */
package com.norvora.ui.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.requests.ClientNotificationSaveRequest
import com.norvora.base.networking.requests.LogoutServiceRequest
import com.norvora.base.networking.responses.ClientGetPreferenceNotificationResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.replaceFragment
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.adapters.NotificationControlAdapter
import com.norvora.ui.interfaces.NotificationMenuInterface
import com.norvora.ui.viewModels.NotificationControlViewModel
import java.util.ArrayList

class NotificationControlFragment : Fragment(), NotificationMenuInterface {

    private lateinit var notificationControlViewModel: NotificationControlViewModel

    private lateinit var mRVMainMenu: RecyclerView
    private lateinit var mAdapterQualificationDoc: NotificationControlAdapter
    /**
     * Working copy of the sections: replaced by each successful fetch, mutated in place by both
     * click callbacks, and sent whole in every save request.
     */
    private var notificationSettingData: MutableList<ClientGetPreferenceNotificationResponse.Section> =
            ArrayList()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same view model and its LiveData survive a view being
        // recreated while the fragment lives.
        notificationControlViewModel =
                ViewModelProviders.of(this).get(NotificationControlViewModel::class.java)
        return inflater.inflate(R.layout.fragment_notification_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRVMainMenu = view.findViewById(R.id.rv_search_carer)
        // The trailing four-argument lambda does nothing; clicks reach this fragment through the
        // NotificationMenuInterface passed as the second argument.
        mAdapterQualificationDoc = NotificationControlAdapter(
                requireContext(),
                this
        ) { _, _, _, _ -> }
        mRVMainMenu.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mRVMainMenu.adapter = mAdapterQualificationDoc

        addViewModelObserver()
        (activity as DashboardActivity).mIMGViewAllShiftBack.setOnClickListener {
            openSettingsBackScreen()
        }
    }

    /**
     * Leaves for SettingsFragment and puts the dashboard toolbar back in its settings state: back
     * icon hidden, menu and dot shown, settings title, edit menu hidden, and message button hidden
     * with count 0.
     */
    private fun openSettingsBackScreen() {
        (activity as DashboardActivity).replaceFragment(
                SettingsFragment(),
                R.id.container,
                true
        )
        (activity as DashboardActivity).mIMGViewAllShiftBack.setVisible(false)
        (activity as DashboardActivity).tvMenu.setVisible(true)
        (activity as DashboardActivity).mImgDot.setVisible(true)
        (activity as DashboardActivity).setTitleText(getString(R.string.settings)!!)
        (activity as DashboardActivity).setEditMenuVisibility(false)
        (activity as DashboardActivity).setMessageButtonVisibilityWithCount(0, false)
    }

    /**
     * Refetches on every resume. The root view is made focusable and takes focus so that its key
     * listener receives the hardware back key.
     */
    override fun onResume() {
        super.onResume()
        getNotificationChange()
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // Only the ACTION_UP of the back key is handled, so one press navigates once; returning
        // true consumes it, and other keys return false.
        requireView().setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    openSettingsBackScreen()
                    true
                } else false
            } else false
        }
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed and
     * cannot touch stale views.
     */
    private fun addViewModelObserver() {
        notificationControlViewModel.showProgressbar.observe(
                viewLifecycleOwner,
                object : Observer<Boolean> {
                    // A null value posted to showProgressbar would throw at the non-null
                    // assertion.
                    override fun onChanged(showLoadng: Boolean?) {
                        (activity as DashboardActivity).showProgress(showLoadng!!)
                    }
                })

        notificationControlViewModel.mNotificationGetResponse.observe(
                viewLifecycleOwner,
                Observer { reponse ->
                    if (reponse != null) {

                        if (reponse.data.status) {
                            // A successful reply with no data yields an empty list, which clears
                            // the adapter.
                            val sectionList = reponse.data.data?.sections ?: ArrayList()
                            notificationSettingData = sectionList
                            // Once the master section (id 1) is off, the sections after it are disabled
                            var isMainBlockCheck = false
                            // Example: sections [id 1 off, id 2, id 3] leave id 2 and id 3 with
                            // isSwitchEnable false. Sections listed before id 1 get true, and
                            // section 1 itself is never changed here. With section 1 on, every
                            // other section gets true.
                            for (sectionData in notificationSettingData) {
                                if (sectionData.sectionId == 1 && !sectionData.notificationStatus) {
                                    isMainBlockCheck = true
                                } else {
                                    sectionData.isSwitchEnable = !isMainBlockCheck
                                }
                            }

                            // The whole list is drawn at half opacity while the master section is
                            // off.
                            if (isMainBlockCheck) {
                                mRVMainMenu.alpha = 0.5f
                            } else {
                                mRVMainMenu.alpha = 1.0f
                            }

                            mAdapterQualificationDoc.setContainerDataList(notificationSettingData)
                        } else {

                            (context as DashboardActivity).createTextNonCancelableAlertDialog(
                                    context as DashboardActivity, reponse.data.defaultMessage, null
                            )
                        }
                    } else {
                        (context as DashboardActivity).createTextNonCancelableAlertDialog(
                                context as DashboardActivity, getString(R.string.internal_server_error), null
                        )
                    }
                })

        notificationControlViewModel.mNotificationSaveResponse.observe(
                viewLifecycleOwner,
                Observer { reponse ->
                    if (reponse != null) {
                        if (reponse.data.status) {
                            // After a successful save, the list is fetched again rather than kept
                            // as edited locally.
                            getNotificationChange()
                        } else {

                            (context as DashboardActivity).createTextNonCancelableAlertDialog(
                                    context as DashboardActivity, reponse.data.defaultMessage, null
                            )
                        }
                    } else {
                        (context as DashboardActivity).createTextNonCancelableAlertDialog(
                                context as DashboardActivity, getString(R.string.internal_server_error), null
                        )
                    }
                })
        // First fetch, issued only after the observers are registered so its result is not missed.
        getNotificationChange()
    }

    /**
     * Every row in any section whose name matches case-insensitively takes the clicked status, so
     * a name shared across sections updates all of them. A section can be switched off here but
     * never back on.
     */
    override fun clickedOnSubMenu(data: ClientGetPreferenceNotificationResponse.ExpandSection) {

        for (section in notificationSettingData) {
            for (row in section.expandRows) {
                if (data.notificationName.equals(row.notificationName, true)) {
                    row.notificationStatus = data.notificationStatus
                }

                // A section is switched off when none of its rows is on
                var isAllSectionFasle = true
                // A section with no rows is never forced off.
                if (section.expandRows.isNotEmpty()) {

                    for (sectionsRow in section.expandRows) {
                        if (sectionsRow.notificationStatus) {
                            isAllSectionFasle = false
                            break
                        }
                    }
                    if (isAllSectionFasle) {
                        section.notificationStatus = false
                    }
                }
            }
        }
        // The full list is saved, including rows and sections changed earlier.
        saveNotificationChange()
    }

    /**
     * Section 1 acts as a master switch. Turning it off clears only the section statuses and
     * leaves row statuses as they were. Turning it on sets every section and every row on.
     */
    override fun clickOnMainMenu(data: ClientGetPreferenceNotificationResponse.Section) {
        if (data.sectionId == 1 && !data.notificationStatus) {
            for (section in notificationSettingData) {
                section.notificationStatus = false
            }
        } else if (data.sectionId == 1 && data.notificationStatus) {
            for (section in notificationSettingData) {
                section.notificationStatus = true
                for (row in section.expandRows) {
                    row.notificationStatus = true
                }
            }
        } else {
            // Any other section is matched by name, ignoring case. Switching it on turns all its
            // rows on, but the section's own status is not assigned here.
            for (section in notificationSettingData) {
                if (data.sectionName.equals(section.sectionName, true)) {
                    if (data.notificationStatus) {
                        for (row in section.expandRows) {
                            row.notificationStatus = true
                        }
                    } else {

                        // For section id 2, the off branch copies startTime and endTime from the
                        // clicked item instead of its status.
                        if(section.sectionId == 2){
                            section.startTime = data.startTime
                            section.endTime = data.endTime
                        }else{
                            section.notificationStatus = data.notificationStatus
                        }

                    }
                }
            }
        }
        saveNotificationChange()
    }

    /**
     * Sends the user id and device token read from SharedPref together with the current list. If a
     * value was never stored, the defaults passed to read are used.
     */
    private fun saveNotificationChange() {

        notificationControlViewModel.saveNotificationData(
                ClientNotificationSaveRequest(
                        SharedPref.read(
                                "useridkey",
                                0
                        ),
                        SharedPref.read("deviceToken", ""), notificationSettingData
                )
        )
    }

    /**
     * The fetch reuses the LogoutServiceRequest type only to carry the same user id and device
     * token.
     */
    private fun getNotificationChange() {
        notificationControlViewModel.getNotificationPreference(
                LogoutServiceRequest(
                        SharedPref.read("useridkey", 0),
                        SharedPref.read("deviceToken", "")
                )
        )
    }

}
