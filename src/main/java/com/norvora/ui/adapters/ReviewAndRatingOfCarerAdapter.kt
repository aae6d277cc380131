/*
 * Lists the ratings and reviews given to a carer, one row per entry with the comment, a formatted
 * date, rating text and a star image. setData replaces the whole list and redraws it. Each holder
 * then maps the rating id to a star drawable and tint, and hides rows whose rating matches none of
 * the three known ids.
 */
package com.norvora.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.enums.Rating
import com.norvora.base.enums.toValue
import com.norvora.base.networking.responses.RecommendCarerResponse
import com.norvora.base.utils.getUnixToDate

class ReviewAndRatingOfCarerAdapter(var context: Context) :
    RecyclerView.Adapter<ReviewAndRatingOfCarerAdapter.ViewHolder>() {

    private val mList: ArrayList<RecommendCarerResponse.RatingAndReview> = ArrayList()
    /**
     * Built once from the constructor context and reused for every row; the same context also
     * supplies the star tint colours.
     */
    private val inflator: LayoutInflater

    init {
        inflator = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            inflator.inflate(R.layout.rating_and_review_carer_list_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mList[position])
    }

    override fun getItemCount(): Int = mList.size

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<RecommendCarerResponse.RatingAndReview>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val mTvReviewDate: TextView = view.findViewById(R.id.tv_review_date)
        private val mTvReviewStatus: TextView = view.findViewById(R.id.tv_review_status)
        private val mTvReviewComment: TextView = view.findViewById(R.id.tv_review_comment)
        private val mImgStars: ImageView = view.findViewById(R.id.img_review_stars)
        private val mLlItemView: LinearLayout = view.findViewById(R.id.ll_review_item_view)

        fun bind(ratingAndReview: RecommendCarerResponse.RatingAndReview) {
            mTvReviewComment.text = ratingAndReview.comment
            // Formats the review timestamp as a two-digit day, short month name and four-digit
            // year.
            mTvReviewDate.text = ratingAndReview.reviewDate.getUnixToDate("dd MMM yyyy")
            mTvReviewStatus.text = ratingAndReview.givenRating.toValue()
            // Reset on every bind because a recycled row may have been hidden by the else branch
            // for an earlier item.
            mLlItemView.visibility = View.VISIBLE
            // The star count rises with the rating: GOOD gets one star and VERY_GOOD two, both
            // tinted light green, and EXCELLENT gets three in dark green. Any other id collapses
            // the row with GONE so it takes no space.
            when (ratingAndReview.givenRating) {
                Rating.GOOD.id -> {
                    mImgStars.setImageResource(R.drawable.one_star)
                    mImgStars.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.green_light
                        )
                    )
                }
                Rating.VERY_GOOD.id -> {
                    mImgStars.setImageResource(R.drawable.two_star)
                    mImgStars.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.green_light
                        )
                    )
                }
                Rating.EXCELLENT.id -> {
                    mImgStars.setImageResource(R.drawable.three_star)
                    mImgStars.setColorFilter(ContextCompat.getColor(context, R.color.green_dark))
                }
                else ->
                    mLlItemView.visibility = View.GONE
            }
        }
    }

}
