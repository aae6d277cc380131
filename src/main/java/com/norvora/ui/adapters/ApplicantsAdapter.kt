/*
 * Binds a list of Carer applicants into RecyclerView cards that show a photo, name, lowest
 * positive rate, distance, favourite heart, message button, an unavailable overlay and hours
 * worked. setContainerDataList, filterList and clear refill the row list and call
 * notifyDataSetChanged; onBindViewHolder then has the holder read its Carer from mFilteredDataList
 * by position. Favourite taps flip the flag on the Carer object and report it through
 * JobApplicantInterface. Row taps go to clickListener with the view id, position and Carer, but
 * only for approved carers.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.responses.Carer
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.InitChatActivity
import com.norvora.ui.interfaces.JobApplicantInterface

/**
 * mFilteredDataList is the list the caller passes in, not a copy, so every refill below clears and
 * rewrites that caller-owned list in place.
 */
class ApplicantsAdapter(
    private val applicantInterface: JobApplicantInterface,
    private val mFilteredDataList: MutableList<Carer>,
    private val clickListener: (View, Int, Int, Carer?) -> Unit
) :
    RecyclerView.Adapter<ApplicantsAdapter.CarerListHolder>() {


    /**
     * Holds the same items as the last list given to setContainerDataList or filterList, and is
     * cleared together with the filtered list.
     */
    private val mContainerDataList: MutableList<Carer> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarerListHolder {
        // Each holder inflates its own row and gets the interface it uses to report favourite
        // changes.
        return CarerListHolder(parent, applicantInterface)
    }

    override fun onBindViewHolder(holder: CarerListHolder, position: Int) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mFilteredDataList.size
    }

    /**
     * The argument must be a different list instance from mFilteredDataList. Clearing happens
     * first, so passing that same list would empty it before the copy and leave zero rows.
     */
    fun setContainerDataList(containerDataList: List<Carer>) {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        mContainerDataList.addAll(containerDataList)
        mFilteredDataList.addAll(mContainerDataList)
        // Rebinds every visible row, because the whole content may have changed.
        notifyDataSetChanged()
    }

    fun clear() {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        notifyDataSetChanged()
    }


    inner class CarerListHolder(parent: ViewGroup, private val applicantInterface: JobApplicantInterface) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_applicants_list, parent, false)
        ), View.OnClickListener {

        private lateinit var mImgUser: ImageView
        private lateinit var mImgFavorite: ImageView
        private lateinit var mImgCovidBadge: ImageView
        private lateinit var mTvUserName: TextView
        private lateinit var mTVLocation: TextView
        private lateinit var mTvExperance: TextView
        private lateinit var mTvRates: TextView
        private lateinit var mBtnMessage: TextView
        private lateinit var mTvHoursWorked: TextView
        private lateinit var mImgHoursWorked: ImageView
        private lateinit var mUnAvailableView: View
        private lateinit var mTvUnavailable: TextView
        private lateinit var mTVNoCarerAvailable: TextView
        /**
         * Position from the last bind, which onClick reports back to clickListener.
         */
        private var mPosition: Int = 0
        /**
         * Reused on each bind and cleared first, so rates from a previously bound carer never
         * carry over.
         */
        private val mRatesArray = ArrayList<Float>()

        private lateinit var mData: Carer

        init {
            // Views are looked up once per holder. The row click listener set here is replaced or
            // removed on each bind depending on approval.
            initView()
            itemView.setOnClickListener(this)
        }

        private fun initView() {
            mImgHoursWorked = itemView.findViewById(R.id.imgHoursWorked)
            mTvHoursWorked = itemView.findViewById(R.id.tvHoursWorked)
            mUnAvailableView = itemView.findViewById(R.id.unAvailableView)
            mTvUnavailable = itemView.findViewById(R.id.tvUnAvailable)
            mImgUser = itemView.findViewById(R.id.img_user)
            mImgFavorite = itemView.findViewById(R.id.img_favourite)
            mImgCovidBadge = itemView.findViewById(R.id.img_covid_badge)
            mTvUserName = itemView.findViewById(R.id.tv_user_name)
            mTVLocation = itemView.findViewById(R.id.tv_miles_text)
            mTvExperance = itemView.findViewById(R.id.tv_experience_text)
            mTvRates = itemView.findViewById(R.id.chip_salary_text)
            mBtnMessage = itemView.findViewById(R.id.btn_carer_message)
            mTVNoCarerAvailable = itemView.findViewById(R.id.tv_noCarer_available)
        }

        fun bindData(position: Int) {
            mPosition = position

            // Keeps the bound Carer so the favourite, message and row click handlers act on the
            // carer shown in this row.
            mData = mFilteredDataList[mPosition]

            val carerProfilePic: String = mData.carerProfilePic
            val options = RequestOptions.circleCropTransform()
            mImgUser.loadImage(
                carerProfilePic,
                R.drawable.placeholder,
                R.drawable.placeholder,
                options
            )


            mImgCovidBadge.setVisible(mData.isDisplayCovidBadge)

            // Collect every positive rate so the lowest one can be shown as the starting price
            mRatesArray.clear()

            var value: Float
            value = mData.carerHourlyRate
            if (mData.carerHourlyRate > 0) {
                mRatesArray.add(mData.carerHourlyRate)
            }
            if (mData.carerLiveInRate > 0) {
                mRatesArray.add(mData.carerLiveInRate)
            }
            if (mData.carerLiveInWeekRate > 0) {
                mRatesArray.add(mData.carerLiveInWeekRate)
            }
            if (mData.carerNightRate > 0) {
                mRatesArray.add(mData.carerNightRate)
            }
            if (mData.carerWakingRate > 0) {
                mRatesArray.add(mData.carerWakingRate)
            }

            mTvUserName.text =
                if (mData.carerDisplayName.isNullOrBlank()) mData.carerName else mData.carerDisplayName

            // Whole numbers drop the decimal part. For rates 12.5, 0 and 10, the zero is skipped,
            // the minimum is 10 and 10 % 1 is 0, so the text is "10". A minimum of 11.5 gives
            // "11.5". With no positive rate the list is empty and the text falls back to "0".
            val priceText = if ((mRatesArray.minOrNull() ?: 0.0F) % 1 == 0.0F) {
                (mRatesArray.minOrNull() ?: 0.0F).toInt().toString()
            } else {
                (mRatesArray.minOrNull() ?: 0.0F).toString()
            }

            mTvRates.text = "Starting from: £$priceText"
            // A distance of 0 shows the string resource, while 5 shows "5 Miles away ".
            mTVLocation.text =
                if (mData.carerDistance == 0) NorvoraApp.INSTANCE.getString(R.string.distance_within_miles) else "${mData.carerDistance} Miles away "
            mTvExperance.text = mData.carerExperienceYear ?: ""

            // The heart shows only when the stored login flag is true and the carer is approved.
            mImgFavorite.setVisible(SharedPref.read("isUserLogin", false) && mData.isApprovedCarer)
            if (mData.isFavourite) {
                mImgFavorite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart_filled))
            } else {
                mImgFavorite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart))
            }
            // The icon is swapped before the flag flips, so it shows the new state. The flag is
            // changed on the Carer object held in the list, so later rebinds keep the choice, and
            // then the new value is sent to the interface.
            mImgFavorite.setOnClickListener {
                if (mData.isFavourite) {
                    mImgFavorite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart))
                } else {
                    mImgFavorite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart_filled))
                }
                mData.isFavourite = !mData.isFavourite
                applicantInterface.favouriteUnFavourite(mData.id, mData.isFavourite)
            }
            if (mData.isApprovedCarer) {
                mBtnMessage.setVisible(true)
                mTVNoCarerAvailable.setVisible(false)
                mBtnMessage.setOnClickListener {
                    // A threadId of 0 opens the screen that starts a chat with this carer. Any
                    // other value opens the existing thread by its id.
                    if (mData.threadId == 0) {
                        val intent = InitChatActivity.launchInitChatActivity(
                            itemView.context,
                            mTvUserName.text.toString(),
                            mData.id
                        )
                        ContextCompat.startActivity(itemView.context, intent, null)
                    } else {
                        val intent = ChatWithCarersActivity.launchChatWithCarersActivity(
                            itemView.context,
                            mTvUserName.text.toString(),
                            mData.threadId,
                            mData.id,
                            false
                        )
                        ContextCompat.startActivity(itemView.context, intent, null)
                    }

                }
                // Row clicks are re-attached here because holders are recycled, and a holder last
                // bound to an unapproved carer had its listener removed.
                itemView.setOnClickListener(this)
            } else {
                // INVISIBLE keeps the button's space in the layout while the unapproved text is
                // shown.
                mBtnMessage.visibility = View.INVISIBLE
                mTVNoCarerAvailable.setVisible(true)
                mTVNoCarerAvailable.text = mData.unpprovedCarerText
                // Unapproved rows do not respond to taps, so onClick never fires for them.
                itemView.setOnClickListener(null)
            }

            // Both states are set explicitly so a recycled holder never keeps the overlay from
            // another carer.
            if (mData.isCarerAvailable) {
                mUnAvailableView.visibility = View.GONE
                mTvUnavailable.visibility = View.GONE
            } else if (!mData.isCarerAvailable) {
                mUnAvailableView.visibility = View.VISIBLE
                mTvUnavailable.visibility = View.VISIBLE
            }

            // A null or blank value hides both the label and its icon. Otherwise the text is the
            // resource label, a colon, the value and a trailing space.
            if (!mData.hours_worked_on_norvora.isNullOrBlank()){
                mTvHoursWorked.visibility = View.VISIBLE
                mImgHoursWorked.visibility = View.VISIBLE
                mTvHoursWorked.text = "${mTvHoursWorked.context.getString(R.string.label_hours_worked)}: ${mData.hours_worked_on_norvora} "
            }else{
                mTvHoursWorked.visibility = View.GONE
                mImgHoursWorked.visibility = View.GONE

            }

        }

        /**
         * Reports the id of the clicked view, which is the row itself, along with the position and
         * Carer from the last bind.
         */
        override fun onClick(v: View) {
            clickListener(v, v.id, mPosition, mData)
        }
    }


    /**
     * Works exactly like setContainerDataList, including the rule that the argument must not be
     * the adapter's own filtered list.
     */
    fun filterList(filterdList: java.util.ArrayList<Carer>) {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        mContainerDataList.addAll(filterdList)
        mFilteredDataList.addAll(mContainerDataList)
        notifyDataSetChanged()
    }
}
