/*
 * Shows one posted job as a list row: the holder inflates item_posted_jobs_list, looks up its
 * views once in initView, and fills them for each item in bind. The whole row, the view-details
 * button and the close button all route to the same onClick, which passes the clicked view, its
 * id, the bound position and the bound item to clickListener. Because mData is lateinit, bind must
 * run with a non-null item before any click is handled. Day-wise hours appear in a nested
 * horizontal RecyclerView that gets a new adapter on every bind.
 */
package com.norvora.ui.viewHolders

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.enums.PostedJobStatus
import com.norvora.base.networking.responses.JobspostedListResponse
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.setVisible
import com.norvora.ui.adapters.DayWiseHoursRecyclerAdapter
import com.norvora.ui.interfaces.JobApplicantInterface
import com.google.android.material.chip.ChipGroup

class JobsPostedtHolder constructor(
    parent: ViewGroup,
    override val clickListener: (View, Int, Int, JobspostedListResponse.JobsPosted) -> Unit,
    private val applicantInterface: JobApplicantInterface
) : BaseHolder<JobspostedListResponse.JobsPosted>(
    LayoutInflater.from(parent.context).inflate(R.layout.item_posted_jobs_list, parent, false)
), View.OnClickListener {

    private lateinit var mTvNoOfApplicant: TextView
    private lateinit var mTvStatus: TextView
    private lateinit var mTvJoPostedTitle: TextView

    private lateinit var mTvJobLocation: TextView
    private lateinit var mTvJobPostedTextDate: TextView
    private lateinit var mBtnViewDetails: Button
    private  lateinit var mIMGLocation: ImageView
    private lateinit var mTvApplicant: TextView
    private lateinit var mTvApplicantView: LinearLayout
    private lateinit var mRvHourlyDay: RecyclerView

    /**
     * Position from the latest non-null bind, reported on clicks; it stays 0 until bind runs.
     */
    private var mPosition = 0
    private lateinit var mChipGroupItems: ChipGroup
    private lateinit var mData: JobspostedListResponse.JobsPosted
    private lateinit var mBtnJobClose: Button
    private lateinit var mImgTitle: ImageView

    private lateinit var tvCareTitle: TextView
    private lateinit var tvCareValue: TextView


    /**
     * initView must come first, because the listener calls below read lateinit views that only it
     * assigns.
     */
    init {
        initView()
        mBtnViewDetails.setOnClickListener(this)
        itemView.setOnClickListener(this)
        mBtnJobClose.setOnClickListener(this)
    }

    private fun initView() {
        mBtnJobClose = itemView.findViewById(R.id.btn_job_close)
        mImgTitle = itemView.findViewById(R.id.img_title)
        tvCareTitle = itemView.findViewById(R.id.tv_care_title)
        tvCareValue = itemView.findViewById(R.id.tv_care_value)

        mTvJoPostedTitle = itemView.findViewById(R.id.tv_job_posted_title)

        mIMGLocation = itemView.findViewById(R.id.img_location)
        mTvJobLocation = itemView.findViewById(R.id.tv_job_location)
        mTvJobPostedTextDate = itemView.findViewById(R.id.tv_job_posted_text_date)

        mTvStatus = itemView.findViewById(R.id.tv_status)
        mTvNoOfApplicant = itemView.findViewById(R.id.tv_no_of_applicant)
        mBtnViewDetails = itemView.findViewById(R.id.btn_view_details)
        mTvApplicant = itemView.findViewById(R.id.txt_applicants)
        mTvApplicantView = itemView.findViewById(R.id.view_applicants)


        mChipGroupItems = itemView.findViewById(R.id.chip_items)
        mRvHourlyDay = itemView.findViewById(R.id.rv_day_wise_hours)
        mRvHourlyDay.setHasFixedSize(false)
        // The layout manager is set once per holder, while the adapter is replaced in
        // setDayWiseHours on each bind.
        mRvHourlyDay.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

    }

    /**
     * Clears the group before adding, so a recycled row does not keep chips from its previous
     * item; each string becomes a styled TextView rather than a Material Chip.
     */
    private fun addTimeSelectionChips(timeChip: List<String>) {
        mChipGroupItems.removeAllViews()
        for (s in timeChip) {
            val chip = TextView(itemView.context)
            chip.setTextAppearance(R.style.NunitoSemiBoldGreen12)
            chip.setBackgroundResource(R.drawable.rounded_border_green)
            // Converts 12dp to pixels for horizontal padding, so at density 2.0 this gives 24 px;
            // the vertical padding of 4 is passed as raw pixels.
            val paddingDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f, itemView.resources.displayMetrics
            ).toInt()
            chip.setPadding(paddingDp, 4, paddingDp, 4)
            chip.text = s
            mChipGroupItems.addView(chip)

        }
    }

    override fun bind(bindingData: JobspostedListResponse.JobsPosted?, position: Int) {
        // A null item returns early and leaves the previous item's values, position and mData in
        // place.
        if (bindingData == null) {
            return
        }
        mPosition = position
        mData = bindingData
        mTvJoPostedTitle.text = mData.jobName

        mTvJobLocation.text = mData.jobLocation
        mTvNoOfApplicant.text = mData.numberOfApplicent.toString()
        // Chips come from buddiesList, and a null or empty list clears any old chips.
        if (!bindingData.buddiesList.isNullOrEmpty())
            this.addTimeSelectionChips(bindingData.buddiesList)
        else
            mChipGroupItems.removeAllViews()


        //        Show Care  in Job
        if (!bindingData.job_care_title.isNullOrBlank()) {
            // Appends a colon to the care title, so "Diet" becomes "Diet:".
            tvCareTitle.text = "${bindingData.job_care_title ?: ""}:"
        } else {
            tvCareTitle.text = ""
        }
        // Visibility of the care title, value and icon depends only on job_care_value, so a title
        // without a value stays hidden, while a value without a title shows next to an empty
        // title.
        if (!bindingData.job_care_value.isNullOrBlank()) {

            tvCareTitle.visibility = View.VISIBLE
            tvCareValue.visibility = View.VISIBLE
            mImgTitle.visibility = View.VISIBLE

            tvCareValue.text = bindingData.job_care_value
        } else {
            tvCareTitle.visibility = View.GONE
            tvCareValue.visibility = View.GONE
            tvCareTitle.text = ""
            mImgTitle.visibility = View.GONE
            tvCareValue.text = ""
        }


        // The applicant count text is set above in every case, but the count views are shown only
        // when the count is above zero.
        if (mData.numberOfApplicent > 0) {
            mTvApplicant.setVisible(true)
            mTvApplicantView.setVisible(true)
            mTvNoOfApplicant.setVisible(true)
        } else {
            mTvApplicant.setVisible(false)
            mTvApplicantView.setVisible(false)
            mTvNoOfApplicant.setVisible(false)
        }



        // This resets visibility on each bind, because the unknown-status branch sets INVISIBLE
        // and a recycled row would otherwise stay hidden.
        mTvStatus.visibility = View.VISIBLE
        if (mData.status == PostedJobStatus.CLOSED.id) {
            mTvStatus.background = ContextCompat.getDrawable(itemView.context, R.drawable.rounded_border_status_gray)
            mTvStatus.text = itemView.context.getString(R.string.status_closed)
            mTvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorStatusGray))
            mBtnJobClose.visibility = View.GONE


        } else if (mData.status == PostedJobStatus.PUBLISHED.id) {
            mTvStatus.background = ContextCompat.getDrawable(itemView.context, R.drawable.rounded_border_status_green)
            mTvStatus.text = itemView.context.getString(R.string.status_published)
            mTvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorStatusGreen))
            mBtnJobClose.visibility = View.VISIBLE
        } else if (mData.status == PostedJobStatus.PENDING_APPROVAL.id) {
            mTvStatus.background = ContextCompat.getDrawable(itemView.context, R.drawable.rounded_border_status_red)
            mTvStatus.text = itemView.context.getString(R.string.status_panding_approval)
            mTvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorStatusRed))
            mBtnJobClose.visibility = View.GONE
        } else {
            mBtnJobClose.visibility = View.GONE
            mTvStatus.visibility = View.INVISIBLE
        }

        mData.publishedDate.getUnixToDate("dd MMM yyyy")
        // Builds the date text from timeAgo through the post_job_date format, using the
        // application instance instead of the item's context.
        mTvJobPostedTextDate.text = NorvoraApp.INSTANCE.getString(R.string.post_job_date, mData.timeAgo)
        setDayWiseHours()

    }


    /**
     * Creates a fresh adapter on every bind, passing true and isShowHoursValues as its two flags;
     * when hourlyDays is null or empty, the list is hidden.
     */
    private fun setDayWiseHours() {
        val hourlyDays = mData.hourlyDays
        if (!hourlyDays.isNullOrEmpty()) {
            mRvHourlyDay.visibility = View.VISIBLE
            val reverse = mData.isShowHoursValues
            mRvHourlyDay.adapter = DayWiseHoursRecyclerAdapter(true, reverse)
            // This cast cannot fail, since the adapter was assigned on the previous line.
            val adapter = mRvHourlyDay.adapter as DayWiseHoursRecyclerAdapter
            adapter.setData(mData.hourlyDays)
        } else {
            mRvHourlyDay.visibility = View.GONE
        }
    }

    /**
     * A null view is ignored; otherwise the view id is forwarded so the listener can tell the row,
     * details button and close button apart.
     */
    override fun onClick(v: View?) {
        v?.let {
            clickListener(v, v.id, mPosition, mData)
        }
    }

}
