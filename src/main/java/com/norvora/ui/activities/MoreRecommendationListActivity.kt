/*
 * Shows every recommendation left for one carer in a scrolling list. On creation the activity
 * builds the list view with an empty CarerRecommendationAdapter, reads the carer id from its
 * launch intent, wires the back button, subscribes to the view model's progress and response
 * LiveData, and only then asks the view model to fetch. A successful response fills the adapter.
 * Any failure, and a missing connection, shows a dialog that cannot be dismissed; its button
 * leaves the screen.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.requests.GetCarersAllRecommendationForClientRequest
import com.norvora.base.networking.responses.GetCarerAllRecommendationClientResponse
import com.norvora.base.utils.Utils
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.ui.adapters.CarerRecommendationAdapter
import com.norvora.ui.viewModels.MoreRecommendationListViewModel

class MoreRecommendationListActivity : BaseActivity() {

    private lateinit var mImgBack: ImageView
    private lateinit var mRvReviewDetailsList: RecyclerView
    /**
     * Stays 0 when the extra is missing, and that 0 is still sent as the carer id.
     */
    private var mCarerId: Int = 0
    private val mViewModel : MoreRecommendationListViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_recommendation_list)
        initUI()
        // Must run before callApi, because the request is built from mCarerId.
        readIntentData()
        setListeners()
        // Observers are attached before callApi so the progress state and the response from that
        // call reach the screen.
        addObserver()
        callApi()
    }

    private fun initUI() {
        mRvReviewDetailsList = findViewById(R.id.rv_review_details_carer_list)
        mImgBack = findViewById(R.id.img_review_details_back)
        mRvReviewDetailsList.setHasFixedSize(false)
        mRvReviewDetailsList.layoutManager = LinearLayoutManager(this)
        mRvReviewDetailsList.adapter = CarerRecommendationAdapter()
    }

    private fun readIntentData() {
        val mIntent = intent
        if (mIntent != null) {
            mCarerId = mIntent.getIntExtra("CARER_REVIEW_DATA", 0)
        }
    }

    private fun setListeners() {
        mImgBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun addObserver() {
        mViewModel.showProgressbar.observe(this) {
            showProgress(it)
        }
        mViewModel.mAllRecommendationsResponse.observe(this) {
            if (it != null) {
                // The payload is cast to the response type. When its status is true, the adapter
                // receives the recommendation list, or an empty list if the data or the list is
                // null, so an empty result shows an empty list rather than an error.
                if ((it.data as GetCarerAllRecommendationClientResponse).status) {
                    (mRvReviewDetailsList.adapter as CarerRecommendationAdapter).setData(
                        data = (it.data as GetCarerAllRecommendationClientResponse).data?.recommendationList ?: arrayListOf()
                    )
                } else {
                    // A false status shows the server's error message, or the generic server error
                    // text when that message is null; confirming the dialog closes the screen.
                    createTextNonCancelableAlertDialog(
                        this,it.errorMessage ?: getString(R.string.internal_server_error),
                        object : OnDialogEventListener {
                            override fun onClicked() {
                                onBackPressed()
                            }
                        }
                    )
                }
            } else {
                // A null response has no message to show, so the generic server error text is used
                // and confirming leaves the screen.
                createTextNonCancelableAlertDialog(
                    this,getString(R.string.internal_server_error),
                    object : OnDialogEventListener {
                        override fun onClicked() {
                            onBackPressed()
                        }
                    }
                )
            }
        }
    }

    private fun callApi() {
        // When offline, no request is made. The dialog's button closes the screen, so it never
        // stays open with an empty list.
        if (isNetworkAvailable(this)) {
            val mRequest = GetCarersAllRecommendationForClientRequest().apply {
                carerId = mCarerId
                userId = Utils.getUserId()
            }
            mViewModel.getAllRecommendations(mRequest)
        } else {
            createTextNonCancelableAlertDialog(
                this, getString(R.string.no_internet_message),
                object : OnDialogEventListener {
                    override fun onClicked() {
                        onBackPressed()
                    }
                }
            )
        }
    }

    companion object {
        /**
         * The extra key must match the one readIntentData reads. Otherwise the carer id falls back
         * to 0.
         */
        fun launchActivity(context: Context , data : Int) : Intent{
            val mIntent = Intent(context, MoreRecommendationListActivity::class.java)
            mIntent.putExtra("CARER_REVIEW_DATA",data)
            return mIntent
        }
    }
}
