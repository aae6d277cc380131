/*
 * Binds one agreement from the agreements list response into a recycled list row. The row shows
 * the client name (with the carer's display name added when present), the creation date, a
 * circular client photo and a status area. The constructor inflates item_agreements_list and
 * caches its child views once. Each bind then stores the row's position and data and repaints
 * every status-dependent view. A rejected agreement always gets the red style; otherwise
 * agreementStatus picks a pending layout with a review button (1, 2, 5) or a settled layout (3,
 * 4), and taps reach the supplied clickListener through onClick.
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
import com.norvora.base.networking.responses.AgreementsCarersListResponse.Agreements
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.setVisible
import com.norvora.ui.interfaces.NavigateMessageCarerInterface

/**
 * clickListener receives the clicked view, that view's id, the bound position and the bound
 * agreement, so callers can tell a row tap from a review-button tap by the id.
 */
class AgreementHolder(
    parent: ViewGroup,
    override val clickListener: (View, Int, Int, Agreements) -> Unit,
    private val navigateMessageCarerInterface: NavigateMessageCarerInterface
) :
    BaseHolder<Agreements>(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_agreements_list,
            parent,
            false
        )
    ), View.OnClickListener {

    /**
     * Position and data come from the latest bind, so onClick always reports the row currently
     * shown rather than the one the holder was created for.
     */
    private var mPosition = 0
    /**
     * Read by onClick; listeners are only attached inside bind, so a click cannot reach onClick
     * before this is set.
     */
    private lateinit var mData: Agreements

    private lateinit var mImgUser: ImageView
    private lateinit var mImgCovidBadgeApproved: ImageView
    private lateinit var mImgNavigateNext: ImageView
    private lateinit var mTvUserName: TextView
    private lateinit var mTvApprovedView: TextView
    private lateinit var container: ConstraintLayout
    private lateinit var mainContainer: ConstraintLayout
    private lateinit var mViewHorizontalLine: View
    private lateinit var mTvDate: TextView
    private lateinit var mTvPendingClientApproval: TextView
    private lateinit var mBtnReview: Button
    private lateinit var mTvApproved: TextView

    /**
     * Views are looked up once here and reused on every later bind, which keeps findViewById out
     * of the scrolling path.
     */
    init {
        initView()
    }

    private fun initView() {
        container = itemView.findViewById(R.id.item_container)
        mainContainer = itemView.findViewById(R.id.item_main_container)
        mImgCovidBadgeApproved = itemView.findViewById(R.id.img_covid_badge_approved)
        mViewHorizontalLine = itemView.findViewById(R.id.view_horizontal_line)
        mImgUser = itemView.findViewById(R.id.img_user)
        mImgNavigateNext = itemView.findViewById(R.id.img_navigate_next)
        mTvUserName = itemView.findViewById(R.id.tv_user_name)
        mTvDate = itemView.findViewById(R.id.tv_date)
        mBtnReview = itemView.findViewById(R.id.btn_review)
        mTvApprovedView = itemView.findViewById(R.id.tv_agreement_approved)
        mTvPendingClientApproval = itemView.findViewById(R.id.tv_pending_client_approval)
        // Looks up the same id as mTvApprovedView, so both fields refer to one TextView.
        mTvApproved = itemView.findViewById(R.id.tv_agreement_approved)
    }

    override fun onClick(v: View) {
        // Passing v.id lets this single listener serve both the whole row and mBtnReview.
        clickListener.invoke(v, v.id, mPosition, mData)
    }


    override fun bind(bindingData: Agreements?, position: Int) {
        // A null item returns before any field is touched, leaving the row showing whatever the
        // previous bind set.
        with(bindingData ?: return) {

                mPosition = position
                mData = this
                // An empty or missing carer name shows the client name alone; otherwise the
                // formatted stringCarerDisplayName resource is concatenated directly after the
                // client name.
                if(carerDisplayName.isNullOrEmpty()){
                    mTvUserName.text = clientName
                }else{
                    mTvUserName.text = clientName + NorvoraApp.INSTANCE.getString(R.string.stringCarerDisplayName, carerDisplayName!!)
                }

                mTvDate.text =
                    createdAt.getUnixToDate("dd MMM yyyy")

                mImgUser.loadImage(
                    mData.clientPicUrl,
                    R.drawable.placeholder,
                    R.drawable.placeholder,
                    RequestOptions.circleCropTransform()
                );
                // Set again on every bind; this is harmless for a recycled holder because the
                // listener is always the holder itself.
                itemView.setOnClickListener(this@AgreementHolder)

                mImgCovidBadgeApproved.setVisible(this.isDisplayCovidBadge)
                // The rejected flag is checked first, so a rejected agreement gets the red style
                // whatever agreementStatus holds.
                if (this.isAgreementRejected) {
                    container.setBackgroundResource(R.color.colorOnPrimary)
                    mTvApprovedView.setBackgroundResource(R.drawable.rounded_border_solid_red)
                    mImgNavigateNext.visibility = View.VISIBLE
                    mTvApprovedView.setVisible(true)
                    mTvApprovedView.setTextColor(itemView.context.getColor(R.color.red))
                    mTvApprovedView.setText(this.agreementStatusTitle)
                    mViewHorizontalLine.setVisible(false)
                    mTvPendingClientApproval.setVisible(false)
                    mBtnReview.setVisible(false)
                    // The button is hidden here, yet it is still routed to onClick, as in the
                    // pending statuses.
                    mBtnReview.setOnClickListener(this@AgreementHolder)
                } else {
                    // Colour and text of the status label are set before the when, so status 3,
                    // the only branch that shows the label, displays it green with
                    // agreementStatusTitle.
                    mTvApprovedView.setBackgroundResource(R.drawable.circle_border_solid_green)
                    mTvApprovedView.setTextColor(itemView.context.getColor(R.color.colorStatusGreen))
                    mTvApprovedView.setText(this.agreementStatusTitle)
                    // Every branch sets each status-dependent view explicitly because holders are
                    // recycled. A value outside 1 to 5 matches nothing, so the container, arrow,
                    // line, pending text and button keep what the previous bind left; only the
                    // label style is updated.
                    when (agreementStatus) {
                        1 -> {
                            container.setBackgroundResource(R.drawable.rounded_border_orange)
                            // INVISIBLE hides the arrow but keeps its space in the layout.
                            mImgNavigateNext.visibility = View.INVISIBLE
                            mTvApprovedView.setVisible(false)
                            mViewHorizontalLine.setVisible(true)
                            // Status 1 uses the fixed pending_approval_new string, while statuses
                            // 2 and 5 show agreementStatusTitle in the same slot.
                            mTvPendingClientApproval.setText(itemView.context.getString(R.string.pending_approval_new))
                            mTvPendingClientApproval.setVisible(true)
                            mBtnReview.setVisible(true)
                            mBtnReview.setOnClickListener(this@AgreementHolder)
                        }
                        2 -> {
                            container.setBackgroundResource(R.drawable.rounded_border_orange)
                            mImgNavigateNext.visibility = View.INVISIBLE
                            mTvApprovedView.setVisible(false)
                            mViewHorizontalLine.setVisible(true)
                            mTvPendingClientApproval.setText(this.agreementStatusTitle)
                            mTvPendingClientApproval.setVisible(true)
                            mBtnReview.setVisible(true)
                            mBtnReview.setOnClickListener(this@AgreementHolder)
                        }
                        3 -> {
                            // Statuses 3 and 4 attach no listener to mBtnReview; the button is
                            // hidden, so only a row tap reaches onClick.
                            container.setBackgroundResource(R.color.colorBackground)
                            mImgNavigateNext.setVisible(true)
                            mTvApprovedView.setVisible(true)
                            mViewHorizontalLine.setVisible(false)
                            mTvPendingClientApproval.setVisible(false)
                            mBtnReview.setVisible(false)

                        }
                        // Same as status 3 except that the status label stays hidden.
                        4 -> {
                            container.setBackgroundResource(R.color.colorBackground)
                            mImgNavigateNext.setVisible(true)
                            mViewHorizontalLine.setVisible(false)
                            mTvApprovedView.setVisible(false)
                            mTvPendingClientApproval.setVisible(false)
                            mBtnReview.setVisible(false)
                        }
                        // Identical to status 2 in layout and click wiring.
                        5 -> {
                            container.setBackgroundResource(R.drawable.rounded_border_orange)
                            mImgNavigateNext.visibility = View.INVISIBLE
                            mTvApprovedView.setVisible(false)
                            mViewHorizontalLine.setVisible(true)
                            mTvPendingClientApproval.setText(this.agreementStatusTitle)
                            mTvPendingClientApproval.setVisible(true)
                            mBtnReview.setVisible(true)
                            mBtnReview.setOnClickListener(this@AgreementHolder)
                        }
                    }
                }
        }
    }


}
