package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.norvora.R
import com.norvora.base.networking.responses.JobspostedListResponse
import com.norvora.ui.interfaces.JobApplicantInterface
import com.norvora.ui.viewHolders.JobsPostedtHolder

/**
 * Paged list of posted jobs with one extra trailing row for loading or error state. retryCallback
 * is handed to that row.
 */
class JobsPostedAdapter(retryCallback: () -> Unit,
                        private val applicantInterface: JobApplicantInterface,
                        private val clickListener: (View, Int, Int, JobspostedListResponse.JobsPosted) -> Unit
) :
    NetworkStatePagedListAdapter<JobspostedListResponse.JobsPosted>(R.layout.item_posted_jobs_list, retryCallback, ITEM_COMPARATOR) {

    override fun createItemHolder(parent: ViewGroup) = JobsPostedtHolder(parent, clickListener,applicantInterface)

    companion object {
        val ITEM_COMPARATOR =
            object : DiffUtil.ItemCallback<JobspostedListResponse.JobsPosted>() {
                // Rows are the same job when jobid matches. Contents compare by equals, and a
                // difference rebinds the row.
                override fun areItemsTheSame(
                    oldItem: JobspostedListResponse.JobsPosted,
                    newItem: JobspostedListResponse.JobsPosted
                ): Boolean =
                    oldItem.jobid == newItem.jobid

                override fun areContentsTheSame(
                    oldItem: JobspostedListResponse.JobsPosted,
                    newItem: JobspostedListResponse.JobsPosted
                ): Boolean =
                    oldItem == newItem
            }
    }
}
