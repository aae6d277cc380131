/*
 * Fills one carer row of a list, built from the item_carer_list layout, and routes the row's
 * clicks to callers. The init block looks up every child view once, and bind then rewrites each of
 * them from a CarerResponse.Carer. bind stores the carer in mData and the index in mPosition. The
 * favourite, invite and row click handlers read those fields when they fire, so bind must run
 * before any click. Favourite taps change mData.isFavourite in place and report the new value
 * through FavoriteUnFavoriteCarerInterface, while invite taps go to InviteToJobInterface.
 */
package com.norvora.ui.viewHolders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.enums.JobInvitationStatus
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.utils.formatDouble
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface
import com.norvora.ui.interfaces.InviteToJobInterface
import com.google.android.material.button.MaterialButton
import java.text.DecimalFormat

class CarerHolder(
    parent: ViewGroup,
    override val clickListener: (View, Int, Int, CarerResponse.Carer?) -> Unit,
    private val onInviteToJob: InviteToJobInterface,
    private val favouriteUnFavourite: FavoriteUnFavoriteCarerInterface,
) : BaseHolder<CarerResponse.Carer>(
    LayoutInflater.from(parent.context).inflate(R.layout.item_carer_list,
        parent,
        false)), View.OnClickListener {

    /**
     * Index from the most recent bind, handed to clickListener by onClick; it stays 0 until the
     * first bind.
     */
    private var mPosition: Int = 0
    private lateinit var mTvUnavailable: TextView
    private lateinit var tvActiveStatus: TextView
    private lateinit var imgActiveStatus: ImageView
    private lateinit var mUnAvailableView: View
    private lateinit var mBottom: View
    private lateinit var mImgUser: ImageView
    private lateinit var mImgHoursWorked: ImageView
    private lateinit var mTvHoursWorked: TextView
    private lateinit var mImgCovidBadge: ImageView
    private lateinit var mImgFavourite: ImageView
    private lateinit var mBtnTUYN: Button
    private lateinit var mContainerTUYN: ConstraintLayout
    private lateinit var mView: View
    private lateinit var mTvUserName: TextView
    private lateinit var mTvCity: TextView
    private lateinit var mTvLocation: TextView
    private lateinit var mTvExperience: TextView
    private lateinit var mTvSalaryText: TextView
    private lateinit var mTvSalaryText2: TextView
    private lateinit var mTvSalaryText3: TextView
    private lateinit var mTvSalaryText4: TextView
    private lateinit var mTvSalaryText5: TextView
    private lateinit var mTVSepraterText: TextView
    private lateinit var mLlRecommendedView: LinearLayout
    private lateinit var mBtnInviteToJob: MaterialButton
    private lateinit var mBtnAlreadyInvited: MaterialButton
    /**
     * Passed to Utils.setRateText for all five rate lines, built once from the pattern "0.00" and
     * reused on every bind.
     */
    var formatter: DecimalFormat = Utils.getDecimalFormmatter("0.00")
    /**
     * Assigned only in bind; onClick or any listener running before the first bind would hit an
     * uninitialized lateinit property.
     */
    private lateinit var mData: CarerResponse.Carer

    init {
        // Runs during construction, so every lateinit view field is assigned before bind can touch
        // it.
        initView()
    }

    private fun initView() {
        mUnAvailableView = itemView.findViewById(R.id.unAvailableView)
        mTvUnavailable = itemView.findViewById(R.id.tvUnAvailable)
        mBottom = itemView.findViewById(R.id.bottom)
        imgActiveStatus = itemView.findViewById(R.id.imgActiveStatus)
        tvActiveStatus = itemView.findViewById(R.id.tvActiveStatus)
        mImgUser = itemView.findViewById(R.id.img_user)
        mImgHoursWorked = itemView.findViewById(R.id.imgHoursWorked)
        mTvHoursWorked= itemView.findViewById(R.id.tvHoursWorked)
        mImgCovidBadge = itemView.findViewById(R.id.img_covid_badge)
        mImgFavourite = itemView.findViewById(R.id.img_favourite)
        mBtnTUYN = itemView.findViewById(R.id.btn_TUYN)
        mContainerTUYN = itemView.findViewById(R.id.container_tell_us_your_need)
        mView = itemView.findViewById(R.id.view)
        mTvUserName = itemView.findViewById(R.id.tv_user_name)
        mTvCity = itemView.findViewById(R.id.tv_city)
        mTvLocation = itemView.findViewById(R.id.tv_miles_text)
        mTvExperience = itemView.findViewById(R.id.tv_experience_text)
        mTvSalaryText = itemView.findViewById(R.id.tv_salary_text)
        mTVSepraterText = itemView.findViewById(R.id.tv_separate_text)
        mTvSalaryText2 = itemView.findViewById(R.id.tv_salary_text2)
        mTvSalaryText3 = itemView.findViewById(R.id.tv_salary_text3)
        mTvSalaryText4 = itemView.findViewById(R.id.tv_salary_text4)
        mTvSalaryText5 = itemView.findViewById(R.id.tv_salary_text5)
        mLlRecommendedView = itemView.findViewById(R.id.ll_carerList_recommended)
        mBtnInviteToJob = itemView.findViewById(R.id.btn_invite_to_job)
        mBtnAlreadyInvited = itemView.findViewById(R.id.btn_invited_this_carer)
    }

    override fun bind(bindingData: CarerResponse.Carer?, position: Int) {
        // A null carer returns here without touching any view, so the row keeps whatever the
        // previous bind left on it.
        mData = bindingData ?: return
        mPosition = position


        // A non-empty display name wins; otherwise first and last name are put into the
        // first_last_name string resource, passed as they are even if either is null.
        if (!mData.carerDisplayName.isNullOrEmpty()) {
            mTvUserName.text = mData.carerDisplayName
        } else {
            mTvUserName.text = NorvoraApp.INSTANCE.getString(R.string.first_last_name,
                mData.carerNameFirst, mData.carerNameLast)
        }


        when {
            // The two branches cover both boolean values, so this acts as a plain if/else on the
            // recommended flag.
            bindingData.isCarerRecommended -> {
                mLlRecommendedView.visibility = View.VISIBLE
            }
            !bindingData.isCarerRecommended -> {
                mLlRecommendedView.visibility = View.GONE
            }
        }

        // A null or blank last-active value hides the status text and its icon together.
        if(!mData.lastActive.isNullOrBlank()){
            tvActiveStatus.text = mData.lastActive
            tvActiveStatus.visibility = View.VISIBLE
            imgActiveStatus.visibility = View.VISIBLE
        } else {
            tvActiveStatus.visibility = View.GONE
            imgActiveStatus.visibility = View.GONE
        }

        // Only an exact 0.0 takes the no-number wording; for example 2.5 goes through formatDouble
        // into the distance string instead.
        val distance = if (mData.distance == 0.0) {
            NorvoraApp.INSTANCE.getString(R.string.distance_within_miles)
        } else {
            NorvoraApp.INSTANCE.getString(R.string.distance, formatDouble(mData.distance))
        }

        mTvLocation.text = distance
        mTvCity.text = mData.city

        // The separator is hidden and shown together with the experience text.
        if (mData.experience_year.isNullOrBlank()) {
            mTvExperience.setVisible(false)
            mTVSepraterText.setVisible(false)
        }else{
            mTvExperience.text = mData.experience_year
            mTvExperience.setVisible(true)
            mTVSepraterText.setVisible(true)
        }

        // Each of the five rate lines is shown only when its rate is not exactly 0.0, and each
        // branch sets visibility both ways so a reused row never keeps a line from an earlier
        // carer.
        if (mData.hourlydayrate != 0.0) {
            Utils.setRateText(mData.hourlydayrate, mTvSalaryText, R.string.rate_per_hour_digit, formatter)
            mTvSalaryText.setVisible(true)
        } else {
            mTvSalaryText.setVisible(false)
        }

        if (mData.hourlynightrate != 0.0) {
            Utils.setRateText(mData.hourlynightrate,
                mTvSalaryText2,
                R.string.rate_per_hour_sleeping_night,
                formatter)
            mTvSalaryText2.setVisible(true)
        } else {
            mTvSalaryText2.setVisible(false)
        }

        if (mData.liveindayrate != 0.0) {
            Utils.setRateText(mData.liveindayrate,
                mTvSalaryText3,
                R.string.rate_per_live_in_day_digit,
                formatter)
            mTvSalaryText3.setVisible(true)
        } else {
            mTvSalaryText3.setVisible(false)
        }

        if (mData.liveinweekrate != 0.0) {
            Utils.setRateText(mData.liveinweekrate,
                mTvSalaryText4,
                R.string.rate_per_live_in_week_digit,
                formatter)
            mTvSalaryText4.setVisible(true)
        } else {
            mTvSalaryText4.setVisible(false)
        }

        if (mData.nightWaking != 0.0) {
            Utils.setRateText(mData.nightWaking,
                mTvSalaryText5,
                R.string.rate_per_hour_walking_digit,
                formatter)
            mTvSalaryText5.setVisible(true)
        } else {
            mTvSalaryText5.setVisible(false)
        }

        // The heart is visible only when the saved isUserLogin flag is true; it defaults to false
        // when nothing was saved.
        mImgFavourite.setVisible(SharedPref.read("isUserLogin",false))
        if (mData.isFavourite) {
            mImgFavourite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart_filled))
        } else {
            mImgFavourite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart))
        }
        // The icon is swapped from the current flag before the flag is flipped, then the new value
        // is sent. For example, with isFavourite false the icon becomes heart_filled, the flag
        // becomes true and favouriteUnFavourite receives (carerId, true). The lambda reads mData
        // when tapped, so it acts on whichever carer was bound last.
        mImgFavourite.setOnClickListener {
            if (mData.isFavourite) {
                mImgFavourite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart))
            } else {
                mImgFavourite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart_filled))
            }
            mData.isFavourite = !mData.isFavourite
            favouriteUnFavourite.favouriteUnFavourite(mData.carerId, mData.isFavourite)
        }

        // The same placeholder drawable fills both drawable arguments, and the picture is cropped
        // to a circle.
        mImgUser.loadImage(mData.userUrl,
            R.drawable.placeholder,
            R.drawable.placeholder,
            RequestOptions.circleCropTransform())

        // position + 1 == 4 holds only for position 3, so only the fourth row shows the prompt
        // container and its view.
        mContainerTUYN.setVisible(position + 1 == 4)
        mView.setVisible(position + 1 == 4)

        itemView.setOnClickListener(this)


        // Only position 3 sets this listener. On other rows the button may keep a listener from an
        // earlier bind, but its container is hidden there.
        if (position + 1 == 4 ) {
            mBtnTUYN.setOnClickListener {
                // The activity is started from the application context rather than an activity,
                // which Android allows only with FLAG_ACTIVITY_NEW_TASK set.
                PostNewJobActivity.launchPostNewJobActivity(NorvoraApp.INSTANCE).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    NorvoraApp.INSTANCE.startActivity(this)
                }
            }
        }
        // Consumes clicks on the container so they don't reach the item view
        mContainerTUYN.setOnClickListener {

        }
        // The badge's visibility follows the carer's display flag on every bind.
        mImgCovidBadge.setVisible(mData.isDisplayCovidBadge)

        // A carer not yet invited to my jobs gets the invite button; an invited one gets the
        // invited button, which opens the job the invitation is for.
        val isInvited = mData.jobInvitationStatus != JobInvitationStatus.NOT_INVITED.id
        mBtnInviteToJob.setVisible(!isInvited)
        mBtnAlreadyInvited.setVisible(isInvited)
        // Both lambdas read mData at tap time: the invite passes the whole carer, while the
        // invited button passes only lastActiveJobDetails.
        mBtnInviteToJob.setOnClickListener { onInviteToJob.onInviteToJob(mData) }
        mBtnAlreadyInvited.setOnClickListener { onInviteToJob.onOpenJobDetail(mData.lastActiveJobDetails) }

        // An unavailable carer gets a half-transparent bottom section on a light grey background,
        // plus the overlay and its label. An available one resets all four so a reused row is
        // cleared.
        if (mData.isCarerAvailable) {
            mBottom.alpha = 1f
            mBottom.setBackgroundResource(android.R.color.transparent)
            mUnAvailableView.visibility = View.GONE
            mTvUnavailable.visibility = View.GONE
        } else {
            mBottom.alpha = 0.5f
            mBottom.setBackgroundResource(R.color.colorGreyExtraLight)
            mUnAvailableView.visibility = View.VISIBLE
            mTvUnavailable.visibility = View.VISIBLE
        }

        // The text is the label, a colon, the value and a trailing space; for example "12" gives
        // "<label>: 12 ". A null or blank value hides the text and icon.
        if(!mData.hours_worked_on_norvora.isNullOrBlank()){
            mTvHoursWorked.visibility = View.VISIBLE
            mImgHoursWorked.visibility = View.VISIBLE
            mTvHoursWorked.text ="${mTvHoursWorked.context.getString(R.string.label_hours_worked)}: ${mData.hours_worked_on_norvora} "
        } else {
            mTvHoursWorked.visibility = View.GONE
            mImgHoursWorked.visibility = View.GONE
        }
    }

    /**
     * Forwards the clicked view, its id, the stored mPosition (the index at the last bind, not
     * looked up again) and the bound carer.
     */
    override fun onClick(v: View) {
        clickListener.invoke(v, v.id, mPosition, mData)
    }
}
