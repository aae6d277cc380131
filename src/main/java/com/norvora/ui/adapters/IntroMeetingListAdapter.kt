/*
 * Shows a list of intro meetings. Each row has a carer name, a formatted date and time, and, only
 * when the list is of upcoming meetings, a status badge. Callers hand over a list and a mode flag
 * through setData. The adapter copies that list into its own backing list and rebinds every row.
 * Each ViewHolder remembers the position it was last bound to, and a tap on its root layout passes
 * the meeting at that position to the supplied interface.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.enums.IntroMeetingStatus
import com.norvora.base.networking.responses.MeetingDetailsResponse
import com.norvora.ui.interfaces.IntroMeetingItemClickInterface

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IntroMeetingListAdapter(val onItemClickInterface: IntroMeetingItemClickInterface) :
    RecyclerView.Adapter<IntroMeetingListAdapter.ViewHolder>() {

    /**
     * Filled only by setData, and rows index into it by adapter position; addAll copies the
     * elements, so later changes to the caller's list object do not show here.
     */
    private val mList = ArrayList<MeetingDetailsResponse.MeetingDetails>()
    /**
     * Written together with the data, because bind reads it to decide whether the status badge is
     * shown at all.
     */
    private var mIsUpComingMeetings: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.intro_meeting_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The flag is set before the notify call so that every rebound row uses the new mode;
     * notifyDataSetChanged rebinds all rows because no diff is computed.
     */
    fun setData(list: List<MeetingDetailsResponse.MeetingDetails>, isUpComingMeetings: Boolean) {
        mIsUpComingMeetings = isUpComingMeetings
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val mTvUserName = itemView.findViewById<TextView>(R.id.tv_intro_meeting_user_name)
        private val mTvTime = itemView.findViewById<TextView>(R.id.tv_intro_meeting_timings)
        private val mTvStatus = itemView.findViewById<TextView>(R.id.tv_intro_meeting_status)
        private val mCslItemView = itemView.findViewById<ConstraintLayout>(R.id.csl_intro_meeting_root_view)
        /**
         * Holds the position from the latest bind; the click listener reads it so a recycled view
         * reports the meeting it currently shows, not the one it was created for.
         */
        private var mPosition: Int = 0

        /**
         * The listener is attached once per holder and looks the item up at click time instead of
         * capturing a fixed item.
         */
        init {
            mCslItemView.setOnClickListener {
                onItemClickInterface.onItemClick(mList[mPosition])
            }
        }

        fun bind(position: Int) {
            mPosition = position

            mTvUserName.text = mList[position].carerName

            var dateSDF: SimpleDateFormat
            var timeSDF: SimpleDateFormat

            // Meeting date and time are given in seconds
            val date = Date(mList[position].meetingDate.toLong() * 1000)
            dateSDF = SimpleDateFormat("dd MMM yyyy")
            // Date and time come from two separate second-based fields, and each is multiplied by
            // 1000 into milliseconds; for example, 90 s becomes 90000 ms before Date wraps it.
            val time = Date((mList[position].meetingTime).toLong() * 1000)
            timeSDF = SimpleDateFormat("HH:mm", Locale.UK)
            // The two parts are joined as "date, time": the date uses a day, short month and year
            // pattern, and the time uses a 24-hour clock.
            mTvTime.text = "${dateSDF.format(date)}, ${timeSDF.format(time)}"

            // The badge only appears for upcoming meetings; otherwise GONE removes it from the
            // layout so it leaves no gap.
            if (mIsUpComingMeetings) {
                mTvStatus.visibility = View.VISIBLE
                val meetingStatus = mList[position].meetingStatus

                // Each branch sets text, background, text colour and alpha together, because a
                // recycled view keeps whatever a previous row set; a status matching none of the
                // three ids leaves all four as they were last bound.
                if (meetingStatus == IntroMeetingStatus.SCHEDULED.id) {
                    mTvStatus.text = IntroMeetingStatus.SCHEDULED.value
                    mTvStatus.setBackgroundResource(R.drawable.rounded_orange_meeting_scheduled)
                    mTvStatus.setTextColor(itemView.resources.getColor(R.color.white))
                    mTvStatus.alpha = 1f
                } else if (meetingStatus == IntroMeetingStatus.COMPLETED.id) {
                    mTvStatus.text = IntroMeetingStatus.COMPLETED.value
                    mTvStatus.setBackgroundResource(R.drawable.rounded_white_back_border_edited_meeting)
                    mTvStatus.setTextColor(itemView.resources.getColor(R.color.white))
                    mTvStatus.alpha = 1f
                } else if (meetingStatus == IntroMeetingStatus.CANCELLED.id) {
                    mTvStatus.text = IntroMeetingStatus.CANCELLED.value
                    mTvStatus.setBackgroundResource(R.drawable.rounded_white_back_border_edited_meeting)
                    mTvStatus.setTextColor(itemView.resources.getColor(R.color.colorBlackText))
                    // Cancelled meetings are drawn at quarter opacity with dark text so they read
                    // as inactive.
                    mTvStatus.alpha = 0.25f
                }
            } else {
                mTvStatus.visibility = View.GONE
            }
        }
    }
}
