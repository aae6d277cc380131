/*
 * Lists active jobs as selectable cards so the user can pick jobs to invite a carer to, and
 * reports each selection change through SelectJobToInviteInterface. setData replaces the jobs and
 * setSelectedJobsIds replaces the selected ids, and each redraws every card. Selection is kept by
 * job id in mSelectedJobIds rather than in the holders, because holders are recycled. Each bind
 * reads that list back into the holder's flag and restyles the card, while a tap flips the flag,
 * updates the list, restyles the card and notifies the listener. Cards for jobs that are already
 * invited show a label, hide the checkbox and ignore taps.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.enums.InvitationStatus
import com.norvora.base.networking.responses.FetchActiveJobsResponse
import com.norvora.base.utils.getFormatDate
import com.norvora.ui.interfaces.SelectJobToInviteInterface

class SelectJobToInviteAdapter(private val onSelectionOfJob: SelectJobToInviteInterface) :
    RecyclerView.Adapter<SelectJobToInviteAdapter.ViewHolder>() {

    /**
     * Jobs in display order; the position a holder stores indexes into this list.
     */
    private val mList = ArrayList<FetchActiveJobsResponse.ActiveJob>()

    /**
     * Ids set through setSelectedJobsIds and updated on each selection toggle. Each bind uses them
     * to restore a card's selected state.
     */
    private val mSelectedJobIds = ArrayList<Int>()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mLlRootCard: FrameLayout = itemView.findViewById(R.id.ll_job_card_root_layout)

        private val mImgCheckIcon: ImageView = itemView.findViewById(R.id.img_checkbox_icon)

        private val mTvJobTitle: TextView = itemView.findViewById(R.id.tv_invite_job_title)

        private val mTvWhoNeedsCareAndLocation: TextView =
            itemView.findViewById(R.id.tv_who_need_care_and_location)

        private val mTvTimeAndDate: TextView = itemView.findViewById(R.id.tv_job_posted_time_and_date)

        private val mTvAlreadyInvited: TextView = itemView.findViewById(R.id.tv_already_invited)

        // Set on each bind and used by the click handler to find the job shown on this card.
        private var mPosition = 0

        // Tracks whether the bound job's id is in mSelectedJobIds; a tap flips it and each bind
        // resets it.
        private var mIsItemSelected = false

        init {
            mLlRootCard.setOnClickListener {

                if (mTvAlreadyInvited.visibility == View.VISIBLE) {
                    // Jobs the carer is already invited to can't be selected
                    return@setOnClickListener
                }

                // Selection state is flipped here and recorded by job id before restyling and
                // reporting.
                mIsItemSelected = !mIsItemSelected
                // A job with a null id is still restyled and reported, but it is never stored, so
                // it shows as unselected after it is rebound.
                mList[mPosition].id?.let { id ->
                    mSelectedJobIds.remove(id)
                    if (mIsItemSelected) mSelectedJobIds.add(id)
                }

                selectOrUnSelectItems()

                onSelectionOfJob.onSelectionOfJob(
                    mList[mPosition],
                    mIsItemSelected
                )
            }
        }

        private fun selectOrUnSelectItems() {
            if (mIsItemSelected) {
                mLlRootCard.setBackgroundResource(R.drawable.selected_item_blue_back)
                mImgCheckIcon.setBackgroundResource(R.drawable.checkbox)
                mTvJobTitle.setTextColor(
                    itemView.context.getColor(R.color.colorSecondary)
                )
            } else {
                mLlRootCard.setBackgroundResource(R.drawable.unselected_item_blue_back)
                mImgCheckIcon.setBackgroundResource(R.drawable.checkbox_unselect)
                mTvJobTitle.setTextColor(
                    itemView.context.getColor(R.color.textButtonDarkGrey)
                )
            }
        }

        fun bind(position: Int) {
            mPosition = position
            setTextInfo()

            // When any ids are stored, the flag comes from list membership. A selected job is also
            // reported to the listener again on every bind, so the same job can be reported more
            // than once.
            if (mSelectedJobIds.isNotEmpty()) {
                mIsItemSelected = mSelectedJobIds.contains(mList[mPosition].id)
                if (mIsItemSelected) {
                    onSelectionOfJob.onSelectionOfJob(
                        mList[mPosition],
                        mIsItemSelected
                    )
                }
            } else {
                // With no stored ids every card starts unselected, which clears any flag left from
                // the holder's previous job.
                mIsItemSelected = false
            }

            selectOrUnSelectItems()

            val isAlreadyInvited = mList[mPosition].isAlreadyInvited ?: 0
            // An invited job overrides the styling just applied: it gets the selected background
            // and title colour with the checkbox hidden, and the visible label makes the click
            // handler ignore taps.
            if (isAlreadyInvited == InvitationStatus.INVITED.id) {
                mTvAlreadyInvited.visibility = View.VISIBLE

                mImgCheckIcon.visibility = View.GONE

                mLlRootCard.setBackgroundResource(R.drawable.selected_item_blue_back)
                mTvJobTitle.setTextColor(
                    itemView.context.getColor(R.color.colorSecondary)
                )
            } else {
                // Both views are set back because a recycled holder may have last shown an invited
                // job.
                mTvAlreadyInvited.visibility = View.GONE
                mImgCheckIcon.visibility = View.VISIBLE
            }
        }

        private fun setTextInfo() {
            mTvJobTitle.text = mList[mPosition].title

            // The care recipient and the postcode are joined by the two-value string resource.
            mTvWhoNeedsCareAndLocation.text = itemView.context.getString(
                R.string.two_value_dot_separated,
                mList[mPosition].needCareFor,
                mList[mPosition].needCareAtPostcode
            )

            // createdOn is converted to Long, and a missing value falls back to 0 before
            // formatting.
            val createdOn: Long = mList[mPosition].createdOn?.toLong() ?: 0
            mTvTimeAndDate.text = itemView.context.getString(
                R.string.poste_on,
                getFormatDate(createdOn)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.invite_from_posted_job_list_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(list: List<FetchActiveJobsResponse.ActiveJob>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelectedJobsIds(list: List<Int>) {
        mSelectedJobIds.clear()
        mSelectedJobIds.addAll(list)
        notifyDataSetChanged()
    }
}
