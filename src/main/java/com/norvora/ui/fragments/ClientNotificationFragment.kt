/*
 * Shows the client's paged notifications from a view model shared with the host activity, and
 * sends taps and removals back to it. onViewCreated builds the adapter and the observers. The
 * first onResume then starts the load, and each later onResume only refreshes the existing
 * Listing. A tap picks a screen by the notification's category id. For categories outside the
 * agreement and shift groups, an unread notification is first marked read through the view model.
 * The read-update result comes back through mNotificationReadResponse, and mIsReadResponseAwaited
 * ties it to a request made here before it leads to a refresh or an error dialog.
 */
package com.norvora.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.requests.NotificationReadUpdateRequest
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.base.networking.responses.NotificationReadUpdateResponse
import com.norvora.base.utils.Utils
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.AgreementDetailActivity
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.IntroMeetingDetailActivity
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.ui.adapters.ClientNotificationAdapter
import com.norvora.ui.interfaces.NotificationItemInterface
import com.norvora.ui.viewModels.ClientNotificationViewModel

/**
 * The notifications list of the dashboard. A tap opens what the notification is about, by its
 * category as the push tray does; the agreement and shift screens mark it read themselves, for
 * the others the list marks it read. The menu of a read notification removes it.
 */
class ClientNotificationFragment : Fragment(), NotificationItemInterface {

    /**
     * Obtained through activityViewModels, so the paged Listing and the last read response outlive
     * this fragment's view.
     */
    private val notificationViewModel: ClientNotificationViewModel by activityViewModels()
    private lateinit var mTVNoNotifications: TextView
    private lateinit var mRvNotifications: RecyclerView
    private lateinit var mAdapter: ClientNotificationAdapter
    /**
     * False until the first onResume. It limits getNotifications, which builds a new factory and
     * paged list, to one call per fragment instance.
     */
    private var mIsLoaded = false
    // Set when this screen asks for a read update, so a result held from an earlier view is not
    // handled again.
    private var mIsReadResponseAwaited = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_client_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTVNoNotifications = view.findViewById(R.id.tv_no_notifications)
        mRvNotifications = view.findViewById(R.id.rv_notifications)
        // The first lambda is the adapter's retry action. This fragment is passed as the
        // NotificationItemInterface that receives clickOnItem and clickedOnMenuRemove.
        mAdapter = ClientNotificationAdapter({ notificationViewModel.retry() }, this)
        mRvNotifications.adapter = mAdapter
        // Observers are bound to viewLifecycleOwner, so they are dropped with the view and added
        // again on the next onViewCreated. LiveData then delivers its current value at once.
        addViewModelObservers()
    }

    /** Loaded again on every return, so a notification read on its screen shows as read. */
    override fun onResume() {
        super.onResume()
        // Example: the first onResume creates the Listing. After the user opens a shift detail and
        // comes back, the second onResume invalidates the current data source instead of building
        // a new Listing.
        if (mIsLoaded) {
            notificationViewModel.refresh()
        } else {
            mIsLoaded = true
            notificationViewModel.getNotifications()
        }
    }

    private fun addViewModelObservers() {
        // Requires a BaseActivity host, as do the alert dialogs below.
        notificationViewModel.showProgressbar.observe(viewLifecycleOwner) {
            (activity as BaseActivity).showProgress(it)
        }
        // Each refresh yields a new PagedList through the Listing's switchMap, and that list
        // replaces the adapter's list.
        notificationViewModel.notifications.observe(viewLifecycleOwner) { mAdapter.submitList(it) }
        notificationViewModel.networkState.observe(viewLifecycleOwner) { mAdapter.setNetworkState(it) }
        // true shows the empty-state text and hides the list; false does the reverse.
        notificationViewModel.noData.observe(viewLifecycleOwner) { isNoData ->
            mTVNoNotifications.setVisible(isNoData)
            mRvNotifications.setVisible(!isNoData)
        }
        notificationViewModel.mNotificationReadResponse.observe(viewLifecycleOwner) { response ->
            if (!mIsReadResponseAwaited) return@observe
            // Cleared before handling, so one request leads to at most one refresh or one dialog.
            mIsReadResponseAwaited = false
            // The view model posts null only when the call threw. A response whose status is false
            // still reaches this branch.
            if (response != null) {
                // The view model wraps the raw response for both success and error, so data holds
                // a NotificationReadUpdateResponse in either case.
                val readResponse = response.data as NotificationReadUpdateResponse
                if (readResponse.status) {
                    // Reloads the list so the notification's new read or removed state shows.
                    notificationViewModel.refresh()
                } else {
                    (activity as BaseActivity).createTextAlertDialog(
                        requireActivity(),
                        readResponse.data?.message ?: getString(R.string.internal_server_error)
                    )
                }
            } else {
                (activity as BaseActivity).createTextAlertDialog(
                    requireActivity(),
                    getString(R.string.internal_server_error)
                )
            }
        }
    }

    /**
     * Compares the category id, as text, with string resources; the first matching branch wins, so
     * routing depends on what those resources hold.
     */
    override fun clickOnItem(data: CarerNotificationListResponse.Notification) {
        when (data.categoryId.toString()) {
            // The notification id is passed on so the agreement screen can mark the notification
            // read.
            getString(R.string.two_text), getString(R.string.twelve_text),
            getString(R.string.fourteen_text) -> startActivity(
                AgreementDetailActivity.launchAgreementDetailActivity(
                    requireContext(), data.id, "", data.notificationId
                )
            )
            getString(R.string.three_text), getString(R.string.thirteen_text),
            getString(R.string.fifteen_text), getString(R.string.twenty_text) -> startActivity(
                ShiftDetailsActivity.launchShiftDetailsActivity(
                    requireContext(), data.id, notificationId = data.notificationId
                )
            )
            else -> {
                // Only an unread item (isRead 0) sends an update. The navigation below runs either
                // way and does not wait for the response.
                if (data.isRead == 0) {
                    mIsReadResponseAwaited = true
                    notificationViewModel.updateNotificationRead(
                        NotificationReadUpdateRequest(Utils.getUserId(), data.notificationId, 1)
                    )
                }
                // Every category that reaches here requires a DashboardActivity host. A category
                // not listed in the inner when is marked read and opens nothing.
                val dashboardActivity = activity as DashboardActivity
                // Literal ids and resource lookups are mixed here; each is compared with the
                // string form of the category id.
                when (data.categoryId.toString()) {
                    "32", getString(R.string.fifty_seven), getString(R.string.fifty_eight) ->
                        dashboardActivity.openJobs(data.jobId)
                    "33" -> dashboardActivity.openJobs(0)
                    getString(R.string.thirty_five) -> dashboardActivity.openRecommendCarer(data.id.toString())
                    getString(R.string.fourty) -> startActivity(
                        IntroMeetingDetailActivity.launchActivity(requireContext(), id = data.id)
                    )
                }
            }
        }
    }

    /**
     * Sends is_read 2 and removes nothing locally. The row goes away only when the success refresh
     * reloads the list. A failed call shows the alert and leaves the row in place.
     */
    override fun clickedOnMenuRemove(data: CarerNotificationListResponse.Notification) {
        mIsReadResponseAwaited = true
        notificationViewModel.updateNotificationRead(
            NotificationReadUpdateRequest(Utils.getUserId(), data.notificationId, NOTIFICATION_REMOVED)
        )
    }

    companion object {
        /** is_read value of a removed notification (0 unread, 1 read). */
        private const val NOTIFICATION_REMOVED = 2
    }
}
