/*
 * Shows a list of carers, each row with a photo, a name, a review count, an add or submit review
 * button and a nested list of reviews that can be expanded or collapsed. setData replaces the
 * backing list and redraws every row, and onBindViewHolder passes each carer and its position to
 * ViewHolder.bind. bind first sets the row's look through initData, then attaches click listeners
 * that capture that carer. Each holder tracks its own expanded or collapsed state in itemState,
 * and only the first row starts expanded when it has reviews.
 */
package com.norvora.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.networking.responses.RecommendCarerResponse
import com.norvora.base.networking.responses.RecommendCarerResponse.Carers
import com.norvora.base.utils.loadImage
import com.norvora.ui.interfaces.AddOrSubmitReviewButtonInterface

class RecommendCarerAdapter(
    context: Context,
    val ratingClickInterface: AddOrSubmitReviewButtonInterface
) :
    RecyclerView.Adapter<RecommendCarerAdapter.ViewHolder>() {
    /**
     * Created once in the init block from the constructor context and reused for every row.
     */
    val inflator: LayoutInflater
    val recommendedCarersList = mutableListOf<Carers>()

    class ViewHolder(val view: View, val ratingInterface: AddOrSubmitReviewButtonInterface) :
        RecyclerView.ViewHolder(view) {

        private lateinit var mTvCarerName: TextView
        private lateinit var mTvCarerReviewCount: TextView
        private lateinit var mTvShowMoreOrLess: TextView
        private lateinit var mImgUserProfilePic: ImageView
        private lateinit var mImgExpandCollapse: ImageView
        private lateinit var mBtnAddReview: Button
        private lateinit var mLlCarerItemView: LinearLayout
        private lateinit var mLlReviewListingView: LinearLayout
        private lateinit var mRlRootView: RelativeLayout
        private lateinit var mRvGivenReviewsList: RecyclerView
        private var itemState = ItemStatus.COMPRESSED
        // Shared by initData and the row click listener to hide the review list and the show-more
        // toggle and show the expand icon.
        private val compressItem = {
            itemState = ItemStatus.COMPRESSED
            mLlReviewListingView.visibility = View.GONE
            mTvShowMoreOrLess.visibility = View.GONE
            mImgExpandCollapse.setImageResource(R.drawable.expand_view_icon)
            //expand-icon
        }

        init {
            mTvCarerName = view.findViewById(R.id.tv_recommend_carer_name)
            mTvCarerReviewCount = view.findViewById(R.id.tv_recommend_carer_review_given_count)
            mTvShowMoreOrLess = view.findViewById(R.id.tv_recommend_carer_shor_more_less)
            mImgUserProfilePic = view.findViewById(R.id.img_recommend_carer_user_image)
            mImgExpandCollapse = view.findViewById(R.id.img_arrow_up_down)
            mBtnAddReview = view.findViewById(R.id.btn_recommend_carer_add_review)
            mLlCarerItemView = view.findViewById(R.id.ll_recommend_carer_view)
            mLlReviewListingView = view.findViewById(R.id.ll_listing_review_view)
            mRlRootView = view.findViewById(R.id.ll_review_main_list_view)
            mRvGivenReviewsList = view.findViewById(R.id.rv_rating_reviews_list)
            // Size is not fixed because the nested list switches between three reviews and all of
            // them.
            mRvGivenReviewsList.layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            mRvGivenReviewsList.setHasFixedSize(false)
            mRvGivenReviewsList.adapter = ReviewAndRatingOfCarerAdapter(itemView.context)
            mRvGivenReviewsList.addItemDecoration(
                DividerItemDecoration(
                    itemView.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        // Property initializers run in declaration order, so this must stay below the init block,
        // where mRlRootView is assigned. Reading it earlier would throw
        // UninitializedPropertyAccessException. It keeps the layout's own background so initData
        // can restore it on recycled holders that last showed a carer with no reviews.
        private val mDefaultRootBackground = mRlRootView.background

        // With 5 reviews, it shows the first 3 and a "show more" toggle. With exactly 3, it shows
        // all 3 and hides the toggle.
        private val expandItem = { carer: Carers ->
            itemState = ItemStatus.EXPANDED
            mLlReviewListingView.visibility = View.VISIBLE
            if (carer.ratingAndReviewList.size > 3) {
                mTvShowMoreOrLess.visibility = View.VISIBLE
                mTvShowMoreOrLess.text = itemView.context.getString(R.string.show_more)
                setFirstThreeItemsInList(carer)
            } else {
                mTvShowMoreOrLess.visibility = View.GONE
                setAllItemsInList(carer)
            }
            mImgExpandCollapse.setImageResource(R.drawable.colleps_view_icon)
        }

        fun bind(carer: Carers, position: Int) {
            initData(carer, position)
            setListeners(carer)
        }

        private fun initData(carer: Carers, position: Int) {
            mImgUserProfilePic.loadImage(
                carer.userImage,
                R.drawable.placeholder,
                R.drawable.placeholder,
                RequestOptions.circleCropTransform()
            )
            // Falls back to carerName when displayName is null or empty.
            mTvCarerName.text = if (carer.displayName.isNullOrEmpty()) {
                carer.carerName
            } else {
                carer.displayName
            }
            mTvCarerReviewCount.text = itemView.context.getString(
                R.string.number_of_ratings_given,
                carer.ratingAndReviewList.size.toString()
            )
            // Holders are recycled, so the icon is reset on every bind before the branch below
            // decides the state.
            mImgExpandCollapse.setImageResource(R.drawable.expand_view_icon)
            if (carer.ratingAndReviewList.size > 0) {
                mTvCarerReviewCount.visibility = View.VISIBLE
                mRlRootView.background = mDefaultRootBackground
                mBtnAddReview.text = itemView.context.getString(R.string.add_new_review)
                mImgExpandCollapse.visibility = View.VISIBLE
                // Only position 0 opens expanded. Other rows are collapsed, so a recycled holder
                // does not keep the expansion of the row it showed before.
                if (position == 0) {
                    expandItem(carer)
                } else {
                    compressItem.invoke()
                }
            } else {
                // A carer with no reviews gets the themed background, a submit-first-review label,
                // and no expand icon or list.
                mTvCarerReviewCount.visibility = View.GONE
                mBtnAddReview.text = itemView.context.getString(R.string.submit_first_review)
                mRlRootView.setBackgroundResource(R.drawable.theme_colored_background)
                mLlReviewListingView.visibility = View.GONE
                mImgExpandCollapse.visibility = View.GONE
                compressItem.invoke()
            }
        }

        private fun setFirstThreeItemsInList(carer: Carers) {
            (mRvGivenReviewsList.adapter as ReviewAndRatingOfCarerAdapter).setData(
                carer.ratingAndReviewList.take(3) as MutableList<RecommendCarerResponse.RatingAndReview>
            )
        }

        private fun setAllItemsInList(carer: Carers) {
            (mRvGivenReviewsList.adapter as ReviewAndRatingOfCarerAdapter).setData(
                carer.ratingAndReviewList
            )
        }

        // Listeners are set again on every bind so they act on the carer now shown rather than one
        // from a recycled binding.
        private fun setListeners(carer: Carers) {
            mTvShowMoreOrLess.setOnClickListener {
                // The toggle's current label is its only state: "show more" switches to the full
                // list and "show less" goes back to three. Text that matches neither string does
                // nothing.
                if (mTvShowMoreOrLess.text == itemView.context.getString(R.string.show_more)) {
                    setAllItemsInList(carer)
                    mTvShowMoreOrLess.text = itemView.context.getString(R.string.show_less)
                } else if (mTvShowMoreOrLess.text == itemView.context.getString(R.string.show_less)) {
                    setFirstThreeItemsInList(carer)
                    mTvShowMoreOrLess.text = itemView.context.getString(R.string.show_more)
                }
            }
            mLlCarerItemView.setOnClickListener {
                // Rows without reviews ignore taps, so they never expand.
                if (carer.ratingAndReviewList.size == 0)
                    return@setOnClickListener
                // Collapses an expanded row and expands a collapsed one. Any other itemState value
                // does nothing.
                when (itemState) {
                    ItemStatus.EXPANDED -> {
                        compressItem.invoke()
                    }
                    ItemStatus.COMPRESSED -> {
                        expandItem(carer)
                    }
                    else -> {

                    }
                }
            }
            mBtnAddReview.setOnClickListener {
                // Passes the bound carer to the interface whether the button reads as add or
                // submit-first review.
                ratingInterface.onClick(carer)

            }
        }
    }

    init {
        inflator = LayoutInflater.from(context)
    }

    /**
     * Every holder gets the same interface instance that was passed to this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            inflator.inflate(R.layout.recommend_carer_list_item, parent, false),
            ratingClickInterface
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(recommendedCarersList[position], position)
    }

    override fun getItemCount(): Int {
        return recommendedCarersList.size
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * don't reach the rows. Every row is then redrawn, which also resets expansion to the
     * first-row-only rule.
     */
    fun setData(list: List<Carers>) {
        recommendedCarersList.clear()
        recommendedCarersList.addAll(list)
        notifyDataSetChanged()
    }

}
