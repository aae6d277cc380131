/*
 * Feeds a paged list of posted jobs into a RecyclerView and can append one extra row showing the
 * loading or error state. PagedListAdapter uses ITEM_COMPARATOR to diff incoming pages, while
 * setNetworkState adds, removes or refreshes the extra row. View types are layout resource ids, so
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the same ids. The retry
 * callback goes to the state row, and the click listener and applicant interface go to the job
 * rows.
 */
package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.JobspostedListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.ui.interfaces.JobApplicantInterface
import com.norvora.ui.viewHolders.JobsPostedtHolder
import com.norvora.ui.viewHolders.NetworkStateItemViewHolder

class JobsPostedAdapter(private val retryCallback: () -> Unit,
                        private val applicantInterface: JobApplicantInterface,
                        private val clickListener: (View, Int, Int, JobspostedListResponse.JobsPosted) -> Unit
) :
    PagedListAdapter<JobspostedListResponse.JobsPosted,RecyclerView.ViewHolder>(ITEM_COMPARATOR) {

    /**
     * Null or LOADED means no extra row; any other state makes hasExtraRow true.
     */
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Layout ids double as view types, so the exception can only fire if getItemViewType
        // returns an id this switch does not handle.
        return when (viewType) {
            R.layout.item_posted_jobs_list -> JobsPostedtHolder(parent, clickListener,applicantInterface)
            R.layout.item_network_state_progress -> NetworkStateItemViewHolder.create(
                parent,
                retryCallback
            )
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_posted_jobs_list -> {
                val holder1 = holder as JobsPostedtHolder
                // getItem returns a nullable value because paged lists can hold unloaded
                // placeholders; it is passed to bind unchanged.
                val data = getItem(position)
                holder1.bind(data, position)
            }
            R.layout.item_network_state_progress -> {
                val holder2 = holder as NetworkStateItemViewHolder
                holder2.bind(networkState, position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The state row sits at the last position; for example, 20 loaded jobs with state LOADING
        // give an itemCount of 21, and position 20 becomes the state row.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state_progress
        }
        else {
            R.layout.item_posted_jobs_list
        }
    }

    /**
     * super.getItemCount counts only paged items, so the extra row adds exactly one on top.
     */
    override fun getItemCount(): Int = super.getItemCount() + if (hasExtraRow())  1 else 0

    // A trailing row shows the network state while loading or on error
    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }


    companion object {
        val ITEM_COMPARATOR =
            object : DiffUtil.ItemCallback<JobspostedListResponse.JobsPosted>() {
                // Matching job ids mark the same row, so DiffUtil can keep or move it instead of
                // removing and reinserting it.
                override fun areItemsTheSame(
                    oldItem: JobspostedListResponse.JobsPosted,
                    newItem: JobspostedListResponse.JobsPosted
                ): Boolean =
                    oldItem.jobid == newItem.jobid

                // Uses ==, which calls equals on JobsPosted; a difference triggers a rebind of
                // that row.
                override fun areContentsTheSame(
                    oldItem: JobspostedListResponse.JobsPosted,
                    newItem: JobspostedListResponse.JobsPosted
                ): Boolean =
                    oldItem == newItem
            }
    }

    /**
     * The old state and row presence are read before the field is overwritten, because hasExtraRow
     * reads the field. With 20 jobs, a row that appears is inserted at 20 and a row that vanishes
     * is removed at 20. If the row stays but the state changes, position itemCount-1, which is 20,
     * is rebound.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount-1)
        }
    }
    
}
