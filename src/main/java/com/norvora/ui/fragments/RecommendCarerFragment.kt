/*
 * Shows the recommended carers for the user id from Utils.getUserId() in a pull-to-refresh list,
 * and opens a rating-and-review dialog for a carer. Views are bound first, then the optional carer
 * id is read from the arguments and a stored offer banner is shown. addObserver then subscribes to
 * the view model's LiveData and fires the first request. Each successful result switches between
 * the list and the empty-state text and feeds the adapter. A passed carer id opens that carer's
 * dialog once and is then cleared.
 */
package com.norvora.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvora.R
import com.norvora.base.networking.requests.RecommendCarerRequest
import com.norvora.base.networking.responses.RecommendCarerResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.adapters.RecommendCarerAdapter
import com.norvora.ui.interfaces.AddOrSubmitReviewButtonInterface
import com.norvora.ui.viewModels.RecommendCarerViewModel
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Delegating CoroutineScope to MainScope makes the bare launch calls run on the main dispatcher
 * and ties them to one job that onDestroy cancels.
 */
class RecommendCarerFragment : Fragment(), CoroutineScope by MainScope() {
    private lateinit var mTvOffer: TextView
    private lateinit var mRvRecommendCarerList: RecyclerView
    private lateinit var mTvRecommendNoCarer: TextView
    private lateinit var mSwipeRecommendedCarer: SwipeRefreshLayout

    private val recommendViewModel: RecommendCarerViewModel by viewModels()

    /**
     * Carer whose dialog should open once the list loads; 0 means none.
     */
    private var carerId: Int = 0

    companion object {
        /**
         * Stores the id as a string under "carerId", which readIntentParams parses back to Int.
         */
        fun launchRecommendCarer(carerId: String): RecommendCarerFragment {
            return RecommendCarerFragment().apply {
                arguments = Bundle().apply {
                    putString("carerId", carerId)
                }
            }
        }
    }

    /**
     * Shared by the adapter's buttons and the deep link: serialises the carer to JSON under
     * "carer_details" and shows RatingAndReviewDialogFragment as a child dialog tagged with the
     * submit string.
     */
    private val ratingAndReviewDialogClick =
        object : AddOrSubmitReviewButtonInterface {
            override fun onClick(carer: RecommendCarerResponse.Carers) {
                val showItemGson = Gson()
                val bundle = Bundle()
                bundle.putString("carer_details", showItemGson.toJson(carer))
                val ratingAndReviewDialogFragment = RatingAndReviewDialogFragment()
                ratingAndReviewDialogFragment.arguments = bundle
                ratingAndReviewDialogFragment.show(
                    childFragmentManager,
                    getString(R.string.submit)
                )
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend_carer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the lateinit views must be bound before anything uses them, and carerId
        // must be read before addObserver starts the request whose result looks it up.
        initUI(view)
        readIntentParams()
        initData()
        addObserver()
    }

    override fun onDestroy() {
        // Cancels the MainScope job so a queued deep-link coroutine does not run after the
        // fragment is destroyed.
        cancel()
        super.onDestroy()
    }

    private fun initData() {
        // A blank stored offer hides the banner instead of showing empty text.
        if (SharedPref.read("RECOMMEND_CARER_OFFER", "").isNotBlank()) {
            mTvOffer.visibility = View.VISIBLE
            mTvOffer.text = SharedPref.read("RECOMMEND_CARER_OFFER", "")
        } else {
            mTvOffer.text = ""
            mTvOffer.visibility = View.GONE
        }
    }

    private fun readIntentParams() {
        // Missing arguments or a missing key both give 0, meaning no deep link; "42" becomes 42.
        carerId = arguments?.getString("carerId", "0")?.toInt() ?: 0
    }

    private fun addObserver() {
        // Every result, success or failure, stops the swipe spinner first.
        recommendViewModel.mRecommendedCarerList.observe(viewLifecycleOwner) { reponse ->
            mSwipeRecommendedCarer.isRefreshing = false

            if (reponse != null) {
                if (reponse.data.status) run {
                    // A successful response with no data payload is treated as an empty list.
                    val recommendedCarersList = reponse.data.data?.carerList ?: arrayListOf()

                    if (recommendedCarersList.isEmpty()) {
                        mTvRecommendNoCarer.visibility = View.VISIBLE
                        mRvRecommendCarerList.visibility = View.GONE
                    } else {
                        mRvRecommendCarerList.visibility = View.VISIBLE
                        mTvRecommendNoCarer.visibility = View.GONE
                        // This is only called for a non-empty list. Its coroutine is queued on the
                        // main dispatcher, so it searches the adapter after the setData call below
                        // has run.
                        handleRecommendCarerDeepLink()
                    }
                    getRecommendedAdapter().setData(recommendedCarersList)
                } else {
                    (requireActivity() as BaseActivity).createTextAlertDialog(
                        requireActivity(), reponse.data.data?.message
                            ?: getString(R.string.internal_server_error)
                    )
                }
            } else {
                (requireActivity() as BaseActivity).createTextAlertDialog(
                    requireActivity(),
                    getString(R.string.internal_server_error)
                )
            }
        }

        recommendViewModel.showProgressbar.observe(viewLifecycleOwner) {
            (requireActivity() as BaseActivity).showProgress(it)
            // While the progress indicator is shown, the swipe spinner is turned off so both do
            // not show at once.
            if (it) {
                mSwipeRecommendedCarer.isRefreshing = false
            }
        }
        // Initial load; swipe refresh repeats the same request.
        recommendViewModel.getRecommendedCarerList(RecommendCarerRequest(Utils.getUserId()))
    }

    // Opens the rating dialog for the carer passed in the arguments, once the list contains it
    private fun handleRecommendCarerDeepLink() {
        launch {
            withContext(Dispatchers.Main) {
                if (carerId != 0) {
                    val recommendedCarers = getRecommendedAdapter().recommendedCarersList
                    // Linear scan for the first matching carer; carerId 42 at index 3 opens the
                    // dialog for item 3 and stops.
                    for (i in recommendedCarers.indices) {
                        if (getRecommendedAdapter().recommendedCarersList.get(i).carerId == carerId) {
                            // The dialog is shown through childFragmentManager, so it has to run
                            // on the main thread.
                            withContext(Dispatchers.Main) {
                                ratingAndReviewDialogClick.onClick(
                                    getRecommendedAdapter().recommendedCarersList.get(
                                        i
                                    )
                                )
                                // Cleared so later loads, such as refreshes, do not open the
                                // dialog again.
                                carerId = 0
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    private fun getRecommendedAdapter(): RecommendCarerAdapter {
        // The cast holds because initUI always installs a RecommendCarerAdapter.
        return mRvRecommendCarerList.adapter as RecommendCarerAdapter
    }

    private fun initUI(view: View) {
        mTvOffer = view.findViewById(R.id.tv_rating_dialog_offer)
        mRvRecommendCarerList = view.findViewById(R.id.rv_recommend_carer_list)
        mTvRecommendNoCarer = view.findViewById(R.id.tv_recommend_no_carers)
        mSwipeRecommendedCarer = view.findViewById(R.id.swipeRecommendCarer)

        mRvRecommendCarerList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Keeps up to 1000 off-screen item views bound instead of recycling them.
        mRvRecommendCarerList.setItemViewCacheSize(1000)
        mRvRecommendCarerList.setHasFixedSize(false)
        mRvRecommendCarerList.adapter =
            RecommendCarerAdapter(requireContext(), ratingAndReviewDialogClick)
        mRvRecommendCarerList.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        // Reloads the same user's list; the observer hides the spinner when the result arrives.
        mSwipeRecommendedCarer.setOnRefreshListener {
            recommendViewModel.getRecommendedCarerList(RecommendCarerRequest(Utils.getUserId()))
        }
    }
}
