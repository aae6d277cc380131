/*
 * Shows a paged, swipe-refreshable list of JobsPosted items inside DashboardActivity and lets the
 * user close a job or open its details. JobsPostedViewModel supplies the list, paging and refresh
 * states, an empty-list flag and close-job results as LiveData, and the fragment only observes
 * these and forwards user actions back to it. onViewCreated must first bind the views and adapter,
 * then register observers, because the observers write to the RecyclerView and adapter. Closing a
 * job runs through a confirmation dialog, then the view model, then the mCloseJob observer, which
 * uses the remembered row position to mark that row as closed in place.
 */
package com.norvora.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvora.R
import com.norvora.base.networking.requests.CloseJobRequest
import com.norvora.base.networking.responses.Carer
import com.norvora.base.networking.responses.JobspostedListResponse.JobsPosted
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.Utils
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.JobDetailsActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.adapters.JobsPostedAdapter
import com.norvora.ui.interfaces.JobApplicantInterface
import com.norvora.ui.viewModels.JobsPostedViewModel

class JobsPostedFragment : Fragment(), JobApplicantInterface {

    private lateinit var jobsPostedViewModel: JobsPostedViewModel
    private lateinit var mRvPostedJobs: RecyclerView
    private lateinit var mAdapter: JobsPostedAdapter
    /**
     * Adapter position of the row whose close request is awaiting a response; -1 means none is
     * pending, and it is set back to -1 once that row has been updated.
     */
    private var mCloseJobPos: Int = -1
    private lateinit var mContext: Context
    private lateinit var mSwipeContainerJobs: SwipeRefreshLayout
    private lateinit var mGroupNoJobsPosted: Group
    private lateinit var mBTNPostANewJob: Button

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept from attach so the adapter's divider and the click lambda can use the context
        // without requireContext.
        mContext = context
    }

    /**
     * Runs on every return to the foreground, after onViewCreated, so the view model and
     * RecyclerView are already initialized; it re-applies the filter and then forces a refresh.
     */
    override fun onResume() {
        super.onResume()
        (mContext as DashboardActivity).showProgress(false)
        getPostedJobList()
        jobsPostedViewModel.refresh()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same view model and its LiveData survive configuration
        // changes; it is created here because onViewCreated observes it.
        jobsPostedViewModel = ViewModelProviders.of(this).get(JobsPostedViewModel::class.java)
        return inflater.inflate(R.layout.fragment_jobs_posted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEventForFaceBookAnalytics(getString(R.string.event_jobposted))
        initUI(view)
        initAdapter(view)
        addViewModelObservers()
        initSwipeToRefresh(view)
        setListener()
    }

    private fun initUI(view: View) {
        mGroupNoJobsPosted = view.findViewById(R.id.groupNoJobPosted)
        mBTNPostANewJob = view.findViewById(R.id.btn_post_a_new_job)
    }

    private fun setListener() {
        mBTNPostANewJob.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_job_new))
            startActivity(PostNewJobActivity.launchPostNewJobActivity(requireActivity()))
        }
    }

    /**
     * When showFilteredJobs() returns true, the list jumps to the top and is cleared, so the next
     * list from the jobs observer starts from an empty screen; offline, only a non-cancelable
     * alert is shown.
     */
    private fun getPostedJobList() {
        if (requireActivity().isNetworkAvailable()) {
            if (jobsPostedViewModel.showFilteredJobs()) {
                mRvPostedJobs.scrollToPosition(0)
                (mRvPostedJobs.adapter as? JobsPostedAdapter)?.submitList(null)
            }
        } else {
            (context as DashboardActivity).createTextNonCancelableAlertDialog(
                context as DashboardActivity,
                getString(R.string.no_internet_message),
                null
            )
        }
    }

    private fun addViewModelObservers() {
        jobsPostedViewModel.mCloseJob.observe(viewLifecycleOwner, Observer {
            // A null result is treated as a server failure.
            if (it == null) {
                (context as DashboardActivity).createTextNonCancelableAlertDialog(
                    context as DashboardActivity,
                    getString(R.string.internal_server_error),
                    null
                )
            } else {
                if (it.data.status) {
                    if (mCloseJobPos != -1) {
                        // The item is changed in place with status = 1, which a list diff would
                        // not detect, so notifyItemChanged is needed to redraw that row.
                        mAdapter.currentList?.get(mCloseJobPos)?.status = 1
                        mAdapter.notifyItemChanged(mCloseJobPos)
                        mCloseJobPos = -1
                    }
                } else {
                    (context as DashboardActivity).createTextNonCancelableAlertDialog(
                        context as DashboardActivity,
                        it.data.data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
                }
            }
        })
        // Each new filter string reloads the list for that filter, scrolls to the top and empties
        // the adapter until the new data arrives.
        jobsPostedViewModel.filterString.observe(viewLifecycleOwner, Observer { filterString ->
            val networkAvailable = requireActivity().isNetworkAvailable()
            if (networkAvailable) {
                jobsPostedViewModel.showFilteredJobs(filterString)
                mRvPostedJobs.scrollToPosition(0)
                (mRvPostedJobs.adapter as? JobsPostedAdapter)?.submitList(null)
                mAdapter.notifyDataSetChanged()
            } else {
                (context as DashboardActivity).createTextNonCancelableAlertDialog(
                    context as DashboardActivity,
                    getString(R.string.no_internet_message),
                    null
                )
            }
        })
        // Passes paging state to the adapter.
        jobsPostedViewModel.networkState.observe(viewLifecycleOwner, Observer { loadingProgress ->
            mAdapter.setNetworkState(loadingProgress)
        })
        // Shows either the empty-state group or the list, never both.
        jobsPostedViewModel.noData.observe(viewLifecycleOwner, Observer { noData ->
            mGroupNoJobsPosted.setVisible(noData)
            mRvPostedJobs.setVisible(!noData)
        })
        jobsPostedViewModel.jobs.observe(viewLifecycleOwner, Observer { jobsPosted ->
            jobsPosted?.let {
                // The callback runs after the new list is applied; re-scrolling to the first fully
                // visible row keeps the user's place, and -1 (no fully visible row) skips it.
                mAdapter.submitList(it) {
                    val layoutManager = mRvPostedJobs.layoutManager as LinearLayoutManager
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position != -1) {
                        mRvPostedJobs.scrollToPosition(position)
                    }
                }
            }
        })
        // Called after the observers are registered, so any list it produces reaches the jobs
        // observer.
        getPostedJobList()
        // showProgressbar may be null, in which case no progress observer is attached.
        jobsPostedViewModel.showProgressbar?.observe(viewLifecycleOwner, Observer {
            (requireActivity() as BaseActivity).showProgress(it)
        })
    }


    private fun initAdapter(view: View) {
        mRvPostedJobs = view.findViewById(R.id.rv_posted_jobs)
        mRvPostedJobs.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        // The first lambda retries a failed page load; the fragment is passed as the
        // JobApplicantInterface; the trailing lambda handles row actions, where the close button
        // starts closeJob and any other action opens job details, and nothing happens while
        // offline.
        mAdapter = JobsPostedAdapter(
            {
                jobsPostedViewModel.retry()
            },
            this@JobsPostedFragment
        ) { _, action, position, dataModel ->
            if (mContext.isNetworkAvailable()) {
                when (action) {
                    R.id.btn_job_close -> {
                        closeJob(dataModel.jobid, position)
                    }
                    else -> {
                        navigateToViewProfileScreen(dataModel)
                    }
                }
            }
        }
        mRvPostedJobs.adapter = mAdapter
        // A nonzero jobId on the host opens that job's details once; it is then reset to 0 so that
        // recreating the view does not open it again. toInt keeps only the low 32 bits of the
        // Long.
        val jobId = (requireActivity() as DashboardActivity).jobId
        if (jobId != 0L) {
            (activity as DashboardActivity).let {
                JobDetailsActivity.launchJobDetailsActivity(
                    it,
                    jobId.toInt(),
                    false,
                    "",
                    "",
                    false
                )
            }.let {
                startActivity(
                    it
                )
            }
            (requireActivity() as DashboardActivity).jobId = 0
        }
    }

    /**
     * Cancel only dismisses. Confirm stores the row position, then sends a CloseJobRequest with
     * the job id and the current user id; the outcome arrives in the mCloseJob observer. If no
     * dialog is returned, nothing is shown.
     */
    private fun closeJob(jobId: Int, position: Int) {
        val alertDialog: AlertDialog? = Utils.getAlertYesNoDialog(
            requireActivity(),
            getString(R.string.close_job_confirmaiton),
            getString(R.string.Are_you_sure),
            getString(R.string.confirm_label),
            getString(R.string.cancel), { dialog, _ ->
                dialog.dismiss()
            }, { dialog, _ ->
                dialog.dismiss()
                mCloseJobPos = position
                val closeJobRequest = CloseJobRequest()
                closeJobRequest.jobId = jobId
                closeJobRequest.userId = Utils.getUserId()
                jobsPostedViewModel.closeJob(closeJobRequest)
            }
        )
        alertDialog?.show()
    }


    private fun initSwipeToRefresh(view: View) {
        mSwipeContainerJobs = view.findViewById(R.id.swipeContainer_jobs)
        // The swipe spinner is shown only while the refresh state is LOADING and is hidden for any
        // other state.
        jobsPostedViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            mSwipeContainerJobs.isRefreshing = it == NetworkState.LOADING
        })
        mSwipeContainerJobs.setOnRefreshListener {
            jobsPostedViewModel.refresh()
        }
    }

    override fun clickedOnApplicants(data: Carer) {

    }

    override fun favouriteUnFavourite(
        carerId: Int,
        isFavorite: Boolean
    ) {
    }

    /**
     * Opens the same details screen as a row tap, but with isFromApplicant set to true.
     */
    override fun clickedOnApplicants(data: JobsPosted) {
        navigateToViewProfileScreen(data, true)
    }

    /**
     * Launches JobDetailsActivity for data.jobid with two empty strings; isFromApplicant is false
     * by default, for row taps.
     */
    private fun navigateToViewProfileScreen(data: JobsPosted, isFromApplicant: Boolean = false) {
        startActivity(
            JobDetailsActivity.launchJobDetailsActivity(
                activity as DashboardActivity,
                data.jobid,
                false,
                "",
                "",
                isFromApplicant
            )
        )
    }

}
