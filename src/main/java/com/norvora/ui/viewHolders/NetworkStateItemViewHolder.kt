/*
 * Footer row that shows the pagination network state. create inflates the layout, and bind shows
 * the spinner while the status is RUNNING, the retry button when it is FAILED, and the error text
 * whenever a message is present.
 */
package com.norvora.ui.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.norvora.R
import com.norvora.base.pagination.NetworkState
import com.norvora.base.pagination.Status

class NetworkStateItemViewHolder(
    view: View,
    private val retryCallback: () -> Unit
) : BaseHolder<NetworkState>(view) {

    private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    private val retry: Button = itemView.findViewById(R.id.retry_button)
    private val errorMsg: TextView = itemView.findViewById(R.id.error_msg)

    init {
        // This is wired once at construction, so every rebind keeps the same retry callback.
        retry.setOnClickListener { retryCallback() }
    }

    override fun bind(bindingData: NetworkState?, position: Int) {
        // A null state hides all three views, because each comparison is false and msg is null.
        progressBar.visibility = toVisibility(bindingData?.status == Status.RUNNING)
        retry.visibility = toVisibility(bindingData?.status == Status.FAILED)
        errorMsg.visibility = toVisibility(bindingData?.msg != null)
        errorMsg.text = bindingData?.msg
    }

    companion object {
        fun create(parent: ViewGroup, retryCallback: () -> Unit): NetworkStateItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_network_state_progress, parent, false)
            return NetworkStateItemViewHolder(view, retryCallback)
        }

        /**
         * Uses GONE rather than INVISIBLE so hidden views take no layout space.
         */
        fun toVisibility(constraint: Boolean): Int = if (constraint) View.VISIBLE else View.GONE
    }
}
