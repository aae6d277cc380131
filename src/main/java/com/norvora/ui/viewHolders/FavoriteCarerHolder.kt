/*
 * Renders one favourite carer as a list row inflated from item_carer_list and lets the user toggle
 * the favourite heart or tap the whole row. The constructor inflates the layout, and init looks up
 * every child view once. Each bind call then fills those views from a FavouriteCarerResponse.Carer
 * and stores that item and its position in mData and mPosition. onClick reads those stored values
 * to call clickListener. A tap on the heart flips isFavourite on the stored item and reports the
 * new value through favouriteUnFavourite.
 */
package com.norvora.ui.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.norvora.base.utils.Utils
import com.norvora.base.utils.formatDouble
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.visible
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface

import java.text.DecimalFormat

/**
 * The layout is inflated with attachToRoot set to false, so the row view is handed to the base
 * holder without being added to parent here.
 */
class FavoriteCarerHolder(
        parent: ViewGroup,
        override val clickListener: (v: View, id: Int, position: Int, data: FavouriteCarerResponse.Carer) -> Unit,
        private val favouriteUnFavourite: FavoriteUnFavoriteCarerInterface
) : BaseHolder<FavouriteCarerResponse.Carer>(
        LayoutInflater.from(parent.context)
                .inflate(R.layout.item_carer_list, parent, false)), View.OnClickListener {

    private lateinit var mTVSepraterText: TextView
    private lateinit var mView: View
    /**
     * Stays 0 until the first bind, and every later bind overwrites it, so onClick reports the
     * position of the item bound most recently.
     */
    private var mPosition: Int = 0
    /**
     * One formatter with the pattern "0.00" is shared by all five rate lines that bind fills in.
     */
    var formatter: DecimalFormat = Utils.getDecimalFormmatter("0.00")
    private lateinit var mBtnAlreadyInvited: Button
    private lateinit var mBtnInviteToJob: Button
    private lateinit var mUnAvailableView: View
    private lateinit var mImgHoursWorked: ImageView
    private lateinit var mTvHoursWorked: TextView
    private lateinit var mTvUnavailable: TextView
    private lateinit var mImgActivteStatus: ImageView
    private lateinit var mTvActiveStatus: TextView
    private lateinit var mBottom: View
    private lateinit var mImgUser: ImageView
    private lateinit var mImgCovidBadge: ImageView
    private lateinit var mImgFavourite: ImageView
    private lateinit var mBtnTUYN: Button
    private lateinit var mContainerTUYN: ConstraintLayout
    private lateinit var mTvUserName: TextView
    private lateinit var mTvCity: TextView
    private lateinit var mTvLocation: TextView
    private lateinit var mTvExperience: TextView
    private lateinit var mTvSalaryText: TextView
    private lateinit var mTvSalaryText2: TextView
    private lateinit var mTvSalaryText3: TextView
    private lateinit var mTvSalaryText4: TextView
    private lateinit var mTvSalaryText5: TextView

    /**
     * Set only inside bind, before any click listener is attached in that call. Reading it before
     * the first bind would throw UninitializedPropertyAccessException.
     */
    private lateinit var mData: FavouriteCarerResponse.Carer

    /**
     * Runs after the superclass constructor, so itemView already holds the inflated layout when
     * the views are looked up.
     */
    init {
        initView()
    }

    private fun initView() {
        mImgHoursWorked = itemView.findViewById(R.id.imgHoursWorked)
        mTvHoursWorked = itemView.findViewById(R.id.tvHoursWorked)
        mUnAvailableView = itemView.findViewById(R.id.unAvailableView)
        mTvUnavailable = itemView.findViewById(R.id.tvUnAvailable)
        mBottom = itemView.findViewById(R.id.bottom)
        mTvActiveStatus = itemView.findViewById(R.id.tvActiveStatus)
        mImgActivteStatus = itemView.findViewById(R.id.imgActiveStatus)
        mImgUser = itemView.findViewById(R.id.img_user)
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
        mBtnInviteToJob = itemView.findViewById(R.id.btn_invite_to_job)
        mBtnAlreadyInvited = itemView.findViewById(R.id.btn_invited_this_carer)
    }

    /**
     * A null item returns at once, so the views keep whatever the previous bind put in them.
     */
    override fun bind(bindingData: FavouriteCarerResponse.Carer?, position: Int) {
        if (bindingData == null) return
        mPosition = position
        mImgActivteStatus.visibility = View.GONE
        mTvActiveStatus.visibility = View.GONE
        mData = bindingData
        if (!mData.carerDisplayName.isNullOrEmpty()) {
            mTvUserName.text = mData.carerDisplayName
        } else {
            // Falls back to the first name plus only the first character of the last name. For
            // example, "Jane" and "Smith" pass "Jane" and "S" to the format string. An empty last
            // name passes "".
            val carerName = NorvoraApp.INSTANCE.getString(R.string.first_last_name, mData.carerNameFirst, mData.carerNameLast.take(1))
            mTvUserName.text = carerName
        }

        // Only a distance of exactly 0.0 uses the within-miles string. Any other value, including
        // a very small one, goes through formatDouble.
        mTvLocation.text = if (mData.distance == 0.0) {
            NorvoraApp.INSTANCE.getString(R.string.distance_within_miles)
        } else {
            NorvoraApp.INSTANCE.getString(R.string.distance, formatDouble(mData.distance))
        }
        mTvLocation.visible = true

        mTvCity.text = mData.city
        // An experience of 0 hides both the experience text and its separator, so no stray
        // separator is left beside the city.
        if (mData.experience == 0) {
            mTvExperience.visible = false
            mTVSepraterText.visible = false
        } else {
            mTvExperience.text = NorvoraApp.INSTANCE.getString(R.string.yrs_exprience, mData.experience)
            mTvExperience.visible = true
            mTVSepraterText.visible = true
        }

        // Each of the five rate lines is shown only when its rate is non-zero. Both branches set
        // visibility explicitly, so a reused row never keeps a rate line from an earlier carer.
        if (mData.hourlydayrate != 0.0) {
            Utils.setRateText(mData.hourlydayrate, mTvSalaryText, R.string.rate_per_hour_digit, formatter)
            mTvSalaryText.visible = true
        } else {
            mTvSalaryText.visible = false
        }

        if (mData.hourlynightrate != 0.0) {
            Utils.setRateText(mData.hourlynightrate, mTvSalaryText2, R.string.rate_per_hour_sleeping_night, formatter)
            mTvSalaryText2.visible = true
        } else {
            mTvSalaryText2.visible = false
        }

        if (mData.liveindayrate != 0.0) {
            Utils.setRateText(mData.liveindayrate, mTvSalaryText3, R.string.rate_per_live_in_day_digit, formatter)
            mTvSalaryText3.visible = true
        } else {
            mTvSalaryText3.visible = false
        }

        if (mData.liveinweekrate != 0.0) {
            Utils.setRateText(mData.liveinweekrate, mTvSalaryText4, R.string.rate_per_live_in_week_digit, formatter)
            mTvSalaryText4.visible = true
        } else {
            mTvSalaryText4.visible = false
        }

        if (mData.nightWaking != 0.0) {
            Utils.setRateText(mData.nightWaking, mTvSalaryText5, R.string.rate_per_hour_walking_digit, formatter)
            mTvSalaryText5.visible = true
        } else {
            mTvSalaryText5.visible = false
        }

        // Shows the heart that matches the flag as it stands at bind time.
        if (mData.isFavourite) {
            mImgFavourite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart_filled))
        } else {
            mImgFavourite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart))
        }
        mBtnAlreadyInvited.visibility = View.GONE
        mBtnInviteToJob.visibility = View.GONE
        // The icon is chosen from the old flag value before the flag is flipped, and only then is
        // the new value reported. For example, if isFavourite is true, the icon becomes the
        // outline heart, the flag becomes false, and favouriteUnFavourite receives carerId and
        // false. The change is made on the item object itself, so a later bind of the same item
        // shows the toggled state.
        mImgFavourite.setOnClickListener {
            if (mData.isFavourite) {
                mImgFavourite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart))
            } else {
                mImgFavourite.setImageDrawable(itemView.context.getDrawable(R.drawable.heart_filled))
            }
            mData.isFavourite = !mData.isFavourite
            favouriteUnFavourite.favouriteUnFavourite(mData.carerId, mData.isFavourite)
        }

        val userUrl = mData.userUrl
        // The avatar is cropped to a circle, and the same placeholder drawable is passed for both
        // drawable arguments.
        val options = RequestOptions.circleCropTransform()
        mImgUser.loadImage(
            userUrl,
            R.drawable.placeholder,
            R.drawable.placeholder,
            options
        )
        // The tell-us-your-need container and mView are always hidden in this row type.
        mContainerTUYN.visible = false
        mView.visible = false

        itemView.setOnClickListener(this)
        // Setting a listener makes the container clickable, so taps on it are consumed there and
        // do not reach the row listener.
        mContainerTUYN.setOnClickListener {
        }
        mImgCovidBadge.visible = mData.isDisplayCovidBadge

        // An available carer gets a fully opaque, transparent background. Otherwise the bottom
        // area is dimmed to half alpha on a light grey background, and the unavailable overlay and
        // label are shown. The else-if condition is always true whenever it is reached.
        val isCarerAvailable = bindingData.isCarerAvailable
        if (isCarerAvailable) {
            mBottom.alpha = 1.0f
            mBottom.setBackgroundResource(android.R.color.transparent)
            mUnAvailableView.visibility = View.GONE
            mTvUnavailable.visibility = View.GONE
        } else if (!isCarerAvailable) {
            mBottom.alpha = 0.5f

            mBottom.setBackgroundResource(R.color.colorGreyExtraLight)
            mUnAvailableView.visibility = View.VISIBLE
            mTvUnavailable.visibility = View.VISIBLE
        }

        // hours worked norvora
        if (!bindingData.hours_worked_on_norvora.isNullOrBlank()){
            // When the value is null or blank, both the icon and the text are hidden. Otherwise
            // the text reads the label, a colon and the raw value, followed by a trailing space.
            mTvHoursWorked.visibility = View.VISIBLE
            mImgHoursWorked.visibility = View.VISIBLE
            mTvHoursWorked.text = "${mTvHoursWorked.context.getString(R.string.label_hours_worked)}: ${bindingData.hours_worked_on_norvora} "
        }else{
            mTvHoursWorked.visibility = View.GONE
            mImgHoursWorked.visibility = View.GONE
        }
    }

    /**
     * Only itemView is registered with this listener, so v.id is the row view's id, and the
     * position and item are those from the most recent bind.
     */
    override fun onClick(v: View) {
        clickListener.invoke(
            v, v.id, mPosition, mData
        )
    }
}
