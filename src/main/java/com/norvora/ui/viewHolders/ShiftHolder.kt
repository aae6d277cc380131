/*
 * Binds one shift record to a row in a shift list, showing the client name, invoice number, date
 * range, payment total, refund state, carer photo and a status-dependent look. The constructor
 * inflates the row and `initView` caches its child views once. After that, `bind` is called each
 * time the holder is reused. `bind` first stores the position and the record, then fills the text
 * fields. Next it picks one styling branch from `shiftStatus`, and last it places the covid badge
 * based on the state that branch left the status icon in. Taps go through `onClick` to the
 * supplied `clickListener`, which receives the position and record saved by the latest `bind`.
 */
package com.norvora.ui.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.responses.ShiftsCarersListResponse
import com.norvora.base.utils.getDate
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.setVisible
import com.norvora.ui.interfaces.NavigateMessageCarerInterface
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Inflates `item_shifts_carer_list` with attachToRoot set to false. LayoutInflater then returns
 * the row view itself and uses `parent` only for layout params, and that row becomes this holder's
 * `itemView`.
 */
class ShiftHolder(
        parent: ViewGroup,
        override val clickListener: (View, Int, Int, ShiftsCarersListResponse.Shifts) -> Unit,
        private val navigateMessageCarerInterface: NavigateMessageCarerInterface
) :
        BaseHolder<ShiftsCarersListResponse.Shifts>(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_shifts_carer_list,
                        parent,
                        false
                )
        ), View.OnClickListener {

    private lateinit var container: ConstraintLayout
    private lateinit var mTvUserName: TextView
    private lateinit var mTvDuration: TextView
    private lateinit var mTvAmount: TextView
    private lateinit var mTvUserFirstNameLetter: TextView
    private lateinit var mTvRejectedOrCancelled: TextView
    private lateinit var mTvShiftApproved: TextView
    private lateinit var mTvAmountRefundStatus: TextView
    private lateinit var mTvInvoiceNumber: TextView
    private lateinit var mTvPendingClientApproval: TextView
    private lateinit var mImgCorrect: ImageView
    private lateinit var mImgUser: ImageView
    private lateinit var mImgNavigateNext: ImageView
    private lateinit var mImgCovidBadgeLeft: ImageView
    private lateinit var mImgCovidBadgeApproved: ImageView
    private lateinit var mBtnReview: Button
    private lateinit var mainContainer: RelativeLayout
    private lateinit var mViewHorizontalLine: View
    /**
     * Set on every `bind` and read in `onClick`, so a click reports the position the row had when
     * it was last bound.
     */
    private var mPosition: Int = 0
    private lateinit var mData: ShiftsCarersListResponse.Shifts

    /**
     * Each child view is looked up once per holder, and later binds reuse the cached references
     * instead of searching the tree again.
     */
    init {
        initView()
    }

    private fun initView() {
        container = itemView.findViewById(R.id.item_container)
        mImgCovidBadgeApproved = itemView.findViewById(R.id.img_covid_badge_approved)
        mImgCovidBadgeLeft = itemView.findViewById(R.id.img_covid_badge_left)
        mViewHorizontalLine = itemView.findViewById(R.id.view_horizontal_line)
        mImgNavigateNext = itemView.findViewById(R.id.img_navigate_next)
        mTvUserName = itemView.findViewById(R.id.tv_user_name)
        mainContainer = itemView.findViewById(R.id.main_container)
        mImgCorrect = itemView.findViewById(R.id.img_right)
        mTvDuration = itemView.findViewById(R.id.tv_duration)
        mTvAmount = itemView.findViewById(R.id.tv_amount)
        mTvAmountRefundStatus = itemView.findViewById(R.id.tv_amount_return_status)
        mTvUserFirstNameLetter =
            itemView.findViewById(R.id.tv_name_first_letter)
        mBtnReview = itemView.findViewById(R.id.btn_review_shift)
        mTvPendingClientApproval = itemView.findViewById(R.id.tv_pending_client_approval)
        mTvRejectedOrCancelled = itemView.findViewById(R.id.tv_rejected_or_cancelled)
        mImgUser = itemView.findViewById(R.id.img_user)
        mTvShiftApproved = itemView.findViewById(R.id.tv_shift_approved)
        mTvInvoiceNumber = itemView.findViewById(R.id.tv_invoice_number)
    }

    /**
     * A null `bindingData` skips the whole body, so the row keeps whatever content and styling it
     * had before.
     */
    override fun bind(bindingData: ShiftsCarersListResponse.Shifts?, position: Int) {
        bindingData?.let {
            mPosition = position
            mData = it
            // CEILING rounds toward positive infinity at two decimals. For example, a payment of
            // 12.341 shows as 12.35 and 12.3 shows as 12.30.
            val decimalFormat = DecimalFormat("0.00")
            decimalFormat.roundingMode = RoundingMode.CEILING
            // When a carer display name exists, it is formatted through the
            // `stringCarerDisplayName` resource and appended after the client name. Otherwise only
            // the client name is shown.
            if (!mData.carerDisplayName.isNullOrEmpty()) {
                mTvUserName.text =
                    mData.clientName + NorvoraApp.INSTANCE.getString(R.string.stringCarerDisplayName, mData.carerDisplayName)
            } else {
                mTvUserName.text = mData.clientName
            }
            mTvInvoiceNumber.text = mData.invoiceNumber
            // Takes the first character of `clientName` for the avatar letter. This needs a
            // non-empty name, because `subSequence(0, 1)` throws on an empty string.
            mTvUserFirstNameLetter.text = mData.clientName.subSequence(0, 1)
            // `startDate` and `endDate` are multiplied by 1000 before `getDate`, so a value of 90
            // is passed as 90000. The two formatted results are joined with " - ".
            mTvDuration.text =
                String.format(
                    (getDate(mData.startDate.toLong() * 1000) + " - " + getDate(
                        mData.endDate.toLong() * 1000
                    ))
                )
            // The currency symbol and the two-decimal amount are passed as format arguments to the
            // `grand_total_amount` string.
            mTvAmount.text = NorvoraApp.INSTANCE.getString(
                R.string.grand_total_amount,
                "£",
                decimalFormat.format(mData.payment)
            )
            // A `refundStatus` of 0 hides the refund label, and 1 or 2 show the partial or full
            // refund text. Any other value matches no branch, so the label keeps the visibility
            // and text from the previous bind.
            when (mData.refundStatus) {
                0 -> mTvAmountRefundStatus.setVisible(false)
                1 -> {
                    mTvAmountRefundStatus.setVisible(true)
                    mTvAmountRefundStatus.text =
                        itemView.context.getString(R.string.partially_refunded)
                }
                2 -> {
                    mTvAmountRefundStatus.setVisible(true)
                    mTvAmountRefundStatus.text = itemView.context.getString(R.string.full_refund)
                }
            }

            // Glide's circle-crop option is passed so the carer photo is drawn round. The same
            // placeholder drawable fills both drawable arguments of `loadImage`.
            val carerImage = it.carerProfilePic
            val options: RequestOptions = RequestOptions.circleCropTransform()
            mImgUser.loadImage(carerImage, R.drawable.placeholder, R.drawable.placeholder, options)


            // Holders are reused, so each branch sets every status view, alpha, background and
            // click listener itself. A view left out of a branch keeps the state from the row
            // bound before. Only status 1 raises the row, so the elevation is reset here.
            container.elevation = 0f
            // The statuses handled explicitly are 7, 4, 5 and 1. Any other value, including
            // unknown ones, falls to the `else` branch and gets the green approved look.
            when(mData.shiftStatus){
                // Status 7 stays fully opaque and clickable. It shows the pending icon, and the
                // title appears in the red bordered pill.
                7 -> {
                    mainContainer.alpha = 1.0f
                    container.alpha = 1.0f
                    itemView.setOnClickListener(this)
                    container.setBackgroundResource(R.color.colorBackground)
                    mImgNavigateNext.setVisible(true)
                    mImgCorrect.setVisible(true)
                    mImgCorrect.setImageDrawable(itemView.context.getDrawable(R.drawable.pending))

                    mTvShiftApproved.background =
                            itemView.resources.getDrawable(R.drawable.rounded_border_solid_red)
                    mTvShiftApproved.setTextColor(itemView.resources.getColor(R.color.colorStatusRed))
                    mTvShiftApproved.setVisible(true)
                    mTvShiftApproved.text = mData.shiftStatusTitle
                    mViewHorizontalLine.setVisible(false)
                    mTvPendingClientApproval.setVisible(false)
                    mBtnReview.setVisible(false)
                    mTvRejectedOrCancelled.setVisible(false)
                }
                // Status 4 dims both containers to half alpha and removes the row click listener,
                // so tapping does nothing. The arrow is made INVISIBLE rather than hidden through
                // `setVisible`, and the rejected icon and title are shown.
                4 -> {
                    mainContainer.alpha = 0.5f
                    container.alpha = 0.5f
                    container.setBackgroundResource(R.color.colorBackground)
                    itemView.setOnClickListener(null)
                    mImgNavigateNext.visibility = View.INVISIBLE
                    mTvShiftApproved.setVisible(false)
                    mImgCorrect.setVisible(true)
                    mImgCorrect.setImageDrawable(itemView.context.getDrawable(R.drawable.rejected))
                    mViewHorizontalLine.setVisible(false)
                    mTvPendingClientApproval.setVisible(false)
                    mBtnReview.setVisible(false)
                    mTvRejectedOrCancelled.setVisible(true)
                    mTvRejectedOrCancelled.text = mData.shiftStatusTitle
                }
                // Status 5 is styled like status 4, dimmed and not clickable, but uses the
                // canceled icon.
                5 -> {
                    mainContainer.alpha = 0.5f
                    container.alpha = 0.5f
                    container.setBackgroundResource(R.color.colorBackground)
                    itemView.setOnClickListener(null)
                    mImgNavigateNext.setVisible(true)
                    mTvShiftApproved.setVisible(false)
                    mImgCorrect.setImageDrawable(itemView.context.getDrawable(R.drawable.canceled))
                    mImgCorrect.setVisible(true)
                    mViewHorizontalLine.setVisible(false)
                    mImgNavigateNext.setVisible(false)
                    mTvPendingClientApproval.setVisible(false)
                    mBtnReview.setVisible(false)
                    mTvRejectedOrCancelled.setVisible(true)
                    mTvRejectedOrCancelled.text = mData.shiftStatusTitle
                }
                // Status 1 is the only branch that shows the review button and the divider line.
                // It uses an orange bordered background and puts the title in the pending-approval
                // label.
                1 -> {
                    mainContainer.alpha = 1.0f
                    container.alpha = 1.0f
                    itemView.setOnClickListener(this)
                    container.setBackgroundResource(R.drawable.rounded_border_orange)
                    // Four density-independent pixels are converted to raw pixels, so on a screen
                    // with density 2.0 the row is raised by 8 pixels.
                    container.elevation = 4 * itemView.resources.displayMetrics.density
                    mImgNavigateNext.visibility = View.INVISIBLE
                    mImgCorrect.setVisible(false)
                    mViewHorizontalLine.setVisible(true)
                    mTvShiftApproved.setVisible(false)
                    mTvPendingClientApproval.setVisible(true)
                    mTvPendingClientApproval.text = mData.shiftStatusTitle
                    mBtnReview.setVisible(true)
                    mTvRejectedOrCancelled.setVisible(false)
                    // the review button forwards to the row's own click handling
                    mBtnReview.setOnClickListener {
                        // Because `performClick` fires the listener on `itemView`, `onClick`
                        // receives `itemView` and its id rather than the button's id.
                        itemView.performClick()
                    }
                }
                else ->{
                    // The fallback branch is clickable and fully opaque. It shows the green check
                    // icon and puts the title in a green bordered label.
                    mainContainer.alpha = 1.0f
                    container.alpha = 1.0f
                    itemView.setOnClickListener(this)
                    container.setBackgroundResource(R.color.colorBackground)
                    mImgNavigateNext.setVisible(true)
                    mImgCorrect.setVisible(true)
                    mImgCorrect.setImageDrawable(itemView.context.getDrawable(R.drawable.check_green))
                    mTvShiftApproved.setVisible(true)
                    mTvShiftApproved.text = mData.shiftStatusTitle
                    mTvShiftApproved.setTextColor(itemView.resources.getColor(R.color.colorStatusGreen))
                    mTvShiftApproved.background =
                            itemView.resources.getDrawable(R.drawable.circle_border_solid_green)
                    mViewHorizontalLine.setVisible(false)
                    mTvPendingClientApproval.setVisible(false)
                    mBtnReview.setVisible(false)
                    mTvRejectedOrCancelled.setVisible(false)
                }
            }

            // This runs after the status branch so it can read the icon visibility that branch
            // set. When the badge is not wanted, both badge views are hidden so a reused row
            // cannot keep an old badge.
            if(mData.isDisplayCovidBadge){
                if (mImgCorrect.visibility == View.VISIBLE){ //status icon is shown, so use the left badge
                    mImgCovidBadgeApproved.setVisible(false)
                    mImgCovidBadgeLeft.setVisible(true)
                }else{
                    mImgCovidBadgeApproved.setVisible(true)
                    mImgCovidBadgeLeft.setVisible(false)
                }
            }else{
                mImgCovidBadgeApproved.setVisible(false)
                mImgCovidBadgeLeft.setVisible(false)
            }
        }
    }

    /**
     * Called only through listeners that `bind` attaches, so `mData` is already set. The callback
     * receives the clicked view, that view's id, and the stored position and record.
     */
    override fun onClick(v: View) {
        clickListener.invoke(v, v.id, mPosition, mData)
    }
}
