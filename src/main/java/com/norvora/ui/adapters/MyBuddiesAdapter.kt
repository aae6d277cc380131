/*
 * Displays a carer's buddies as rows showing a round photo, a name, a badge and an unavailable
 * overlay, and reports row taps through the click listener. Two lists are kept, and
 * setContainerDataList fills both with the same items while clear empties both. Only the filtered
 * list drives the item count and binding. Each holder looks up its views once when created, and
 * stores its position and item at bind time for use by its click handler.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.networking.responses.CarerProfileResponse
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.setVisible
import com.norvora.ui.interfaces.BuddyRequestActionInterface

class MyBuddiesAdapter(
    buddyAction: BuddyRequestActionInterface,
    private val clickListener: (View, Int, Int, CarerProfileResponse.Buddies) -> Unit
) :
    RecyclerView.Adapter<MyBuddiesAdapter.MyBuddiesHolder>() {
    /**
     * Every displayed row comes from this list; getItemCount and bindData read only this one.
     */
    private val mFilteredDataList = ArrayList<CarerProfileResponse.Buddies>()
    /**
     * Cleared and refilled together with mFilteredDataList, so after setContainerDataList both
     * hold the same items in the same order.
     */
    private val mContainerDataList = ArrayList<CarerProfileResponse.Buddies>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyBuddiesHolder {
        return MyBuddiesHolder(parent)
    }

    override fun onBindViewHolder(holder: MyBuddiesHolder, position: Int) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mFilteredDataList.size
    }

    /**
     * Both lists are cleared before copying, so repeated calls replace the rows instead of
     * appending; the full refresh rebinds every row.
     */
    fun setContainerDataList(containerDataList: List<CarerProfileResponse.Buddies>) {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        mContainerDataList.addAll(containerDataList)
        mFilteredDataList.addAll(containerDataList)
        notifyDataSetChanged()
    }

    /**
     * Empties both lists so getItemCount drops to zero and every row disappears on the refresh.
     */
    fun clear() {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        notifyDataSetChanged()
    }

    inner class MyBuddiesHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_buddies, parent, false)),
        View.OnClickListener {

        private lateinit var mImgUser: ImageView
        private lateinit var mImgCovidBadge: ImageView
        private lateinit var mData: CarerProfileResponse.Buddies
        private lateinit var mUnAvailableView: View
        private lateinit var viewUnAvailable: View
        private lateinit var mTvUnavailable: TextView
        private lateinit var mTvUserName: TextView
        private var mPosition: Int = 0

        /**
         * initView must run before any bind, because bindData writes to the lateinit views it
         * assigns.
         */
        init {
            initView()
            itemView.setOnClickListener(this)
        }


        private fun initView() {
            mUnAvailableView= itemView.findViewById(R.id.unAvailableView)
            mTvUnavailable = itemView.findViewById(R.id.tvUnAvailable)
            mImgUser = itemView.findViewById(R.id.img_user)
            mTvUserName = itemView.findViewById(R.id.tv_user_name)
            mImgCovidBadge = itemView.findViewById(R.id.img_covid_badge)
        }

        fun bindData(position: Int) {
            mPosition = position
            // The position and item are saved so onClick reports what this recycled row currently
            // shows.
            mData = mFilteredDataList[mPosition]
            val url = mData.buddiesProfilePic
            // Circle-crop options make the photo round, and loadImage receives the same
            // placeholder resource for both of its drawable arguments.
            val roundedImageOptions = RequestOptions.circleCropTransform()
            mImgUser.loadImage(
                url, R.drawable.placeholder,
                R.drawable.placeholder, roundedImageOptions)

            // The display name is preferred; when it is null or empty, buddiesName is shown
            // instead.
            if (mData.carerDisplayName.isNullOrEmpty()) {
                mTvUserName.text = mData.buddiesName
            } else {
                mTvUserName.text = mData.carerDisplayName
            }

            mImgCovidBadge.setVisible(mData.isDisplayCovidBadge)

            // Both views are set in every bind, so recycling never leaves a stale overlay; an
            // unavailable carer shows the overlay and its label, and an available one hides both
            // with GONE.
            if(mData.isCarerAvailable){
                mUnAvailableView.visibility = View.GONE
                mTvUnavailable.visibility= View.GONE
            }
            else if(!mData.isCarerAvailable) {
                mUnAvailableView.visibility = View.VISIBLE
                mTvUnavailable.visibility= View.VISIBLE
            }

        }

        /**
         * Reports the clicked view, its id, and the position and item stored by the latest
         * bindData.
         */
        override fun onClick(v: View) {
            v.let {
                clickListener(it, it.id, mPosition, mData)
            }
        }
    }
}
