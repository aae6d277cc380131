/*
 * Shows a dialog in which the user rates a carer with one of three levels, writes a comment and
 * submits a review through RecommendCarerViewModel. onViewCreated runs the setup in a fixed order:
 * it binds the views, parses the carer from the "carer_details" JSON argument, fills the texts,
 * attaches the listeners and registers the observers. The three rating rows act as a single-choice
 * group through their activated flag, which both validation and request building read. A
 * successful response shows an alert whose confirmation reopens the dashboard and closes the
 * current activities; any other response shows an error alert.
 */
package com.norvora.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.norvora.R
import com.norvora.base.enums.Rating
import com.norvora.base.networking.requests.RecommendCarerNewReviewRequest
import com.norvora.base.networking.responses.RecommendCarerNewReviewResponse
import com.norvora.base.networking.responses.RecommendCarerResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setWidthPercent
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.viewModels.RecommendCarerViewModel
import com.google.gson.Gson

/**
 * Implements View.OnClickListener only for the three rating rows; the submit and cancel buttons
 * use their own lambdas, so their taps never reach onClick.
 */
class RatingAndReviewDialogFragment :
    DialogFragment(R.layout.fragment_rating_and_review_dialog), View.OnClickListener {

    /**
     * viewModels() scopes the ViewModel to this fragment, so its LiveData lives and dies with the
     * dialog rather than the host activity.
     */
    private val mRecommendViewModel: RecommendCarerViewModel by viewModels()
    /**
     * Assigned only in getBundleData; initData and the submit handler read it, so it must be set
     * before either runs.
     */
    private lateinit var mCarer: RecommendCarerResponse.Carers

    // Ui Component
    private lateinit var mTvTitle: TextView
    private lateinit var mTvOffer: TextView
    private lateinit var mTvGoodRating: TextView
    private lateinit var mTvVeryGoodRating: TextView
    private lateinit var mTvExcellentRating: TextView
    /**
     * None of the three rows is activated when the dialog opens; after any row tap, exactly one is
     * activated.
     */
    private lateinit var mLlGoodView: LinearLayout
    private lateinit var mLlVeryGoodView: LinearLayout
    private lateinit var mLlExcellentView: LinearLayout
    private lateinit var mEdtComment: EditText
    private lateinit var mBtnSubmit: Button
    private lateinit var mBtnCancel: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rating_and_review_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI(view)
        // Must come after initUI and before initData, because initData reads mCarer and touching
        // an unassigned lateinit throws UninitializedPropertyAccessException.
        getBundleData()
        initData()
        setListeners()
        addObserver()
        setWidthPercent(90)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.rounded_border)
    }

    private fun initUI(view: View) {
        mTvTitle = view.findViewById(R.id.tv_rating_dialog_title)
        mTvOffer = view.findViewById(R.id.tv_rating_dialog_offer)

        mTvGoodRating = view.findViewById(R.id.tv_rating_dialog_good_rating)
        mTvVeryGoodRating = view.findViewById(R.id.tv_rating_dialog_very_good_rating)
        mTvExcellentRating = view.findViewById(R.id.tv_rating_dialog_excellent_rating)

        mLlGoodView = view.findViewById(R.id.ll_rating_dialog_good)
        mLlVeryGoodView = view.findViewById(R.id.ll_rating_dialog_very_good)
        mLlExcellentView = view.findViewById(R.id.ll_rating_dialog_excellent)

        mEdtComment = view.findViewById(R.id.edt_rating_dialog_comments)

        mBtnSubmit = view.findViewById(R.id.btn_rating_dialog_submit)
        mBtnCancel = view.findViewById(R.id.btn_rating_dialog_cancel)
    }

    private fun initData() {
        // Prefers displayName and falls back to carerName when displayName is null or ""; for
        // example, displayName "" with carerName "Ann" gives "Ann".
        val carerDisplayN = if (mCarer.displayName.isNullOrEmpty()) {
            mCarer.carerName
        } else {
            mCarer.displayName
        }
        mTvTitle.text = getString(
            R.string.recommend_and_rate_user,
            carerDisplayN
        )

        mTvGoodRating.text = Rating.GOOD.value
        mTvVeryGoodRating.text = Rating.VERY_GOOD.value
        mTvExcellentRating.text = Rating.EXCELLENT.value

        // The offer text is shown only when the stored value has a non-whitespace character; a
        // value of "  " hides the view and clears its text.
        if (SharedPref.read("RECOMMEND_CARER_OFFER", "").isNullOrBlank().not()) {
            mTvOffer.visibility = View.VISIBLE
            mTvOffer.text = SharedPref.read("RECOMMEND_CARER_OFFER", "")
        } else {
            mTvOffer.text = ""
            mTvOffer.visibility = View.GONE
        }

    }

    private fun getBundleData() {
        val gson = Gson()
        // Expects the carer serialized as JSON under the "carer_details" argument, in the shape of
        // RecommendCarerResponse.Carers.
        mCarer = gson.fromJson(arguments?.getString("carer_details"), RecommendCarerResponse.Carers::class.java)
    }


    private fun setListeners() {
        mBtnCancel.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_rating_dismissed))
            dismiss()
        }

        // Nothing is logged or sent unless isValidate passes, so every request carries a selected
        // rating and a non-blank comment.
        mBtnSubmit.setOnClickListener {
            if (isValidate()) {
                logEventForGoogleFBAnalytics(getString(R.string.event_rating_submitted))

                // Build the review request from the selected rating and comment
                val newReview: RecommendCarerNewReviewRequest =
                    RecommendCarerNewReviewRequest(
                        userId = Utils.getUserId(),
                        carerId = mCarer.carerId,
                        comment = mEdtComment.text.toString(),
                        rating = when {
                            // The first activated row in GOOD, VERY_GOOD, EXCELLENT order wins.
                            // setRatingActivation keeps at most one row active, so the order
                            // matters only if the flags are changed elsewhere.
                            mLlGoodView.isActivated -> Rating.GOOD.getId()
                            mLlVeryGoodView.isActivated -> Rating.VERY_GOOD.getId()
                            mLlExcellentView.isActivated -> Rating.EXCELLENT.getId()
                            else -> Rating.GOOD.getId()
                        }
                    )
                // Only starts the request; the outcome arrives asynchronously in the
                // mRecommendedNewCarer observer in addObserver.
                mRecommendViewModel.setRecommendedCarerNewReview(newReview)
            }
        }

        mLlGoodView.setOnClickListener(this)
        mLlExcellentView.setOnClickListener(this)
        mLlVeryGoodView.setOnClickListener(this)

    }

    /**
     * The progress observer is bound to the view's lifecycle, so it stops when the dialog's
     * view is destroyed.
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun addObserver() {

        // Show progress bar when "showProgressbar" is true otherwise hide it
        mRecommendViewModel.showProgressbar.observe(viewLifecycleOwner) {
            (requireActivity() as BaseActivity).showProgress(it)
        }
        //Recommend Carer
        mRecommendViewModel.mRecommendedNewCarer.observe(viewLifecycleOwner) { reponse ->
            reponse?.let {
                // Treats the payload as a RecommendCarerNewReviewResponse and uses its status flag
                // to choose between the success and failure alerts.
                if ((it.data as RecommendCarerNewReviewResponse).status) {
                    (requireActivity() as BaseActivity).createTextAlertDialog(
                        requireActivity() as Context,
                        (it.data as RecommendCarerNewReviewResponse).data?.message
                            ?: getString(R.string.msg_carer_review_added),
                        object : BaseActivity.OnDialogEventListener { override fun onClicked() {
                        // Runs when the success alert is confirmed: it starts the dashboard first,
                        // then finishAffinity closes this activity and the same-affinity ones
                        // below it, and finally the dialog is dismissed.
                        requireContext().startActivity(
                            DashboardActivity.launchDashboardActivity(
                                requireContext()
                            )
                        )
                        // Called after startActivity so the dashboard is already launched before
                        // the current stack is closed.
                        requireActivity().finishAffinity()
                        dismiss()
                    } })
                } else {
                    (requireActivity() as BaseActivity).createTextAlertDialog(
                        requireActivity() as Context,
                        (it.data as RecommendCarerNewReviewResponse).data?.message
                            ?: getString(
                                R.string.internal_server_error
                            )
                    )
                }

            } ?: kotlin.run {
                (requireActivity() as BaseActivity).createTextAlertDialog(
                    requireActivity() as Context,
                    getString(R.string.internal_server_error)
                )
            }
        }
    }

    private fun isValidate(): Boolean {
        // The non-short-circuit `and` still requires all three rows to be inactive before it
        // reports a missing rating.
        if (!mLlGoodView.isActivated and !mLlExcellentView.isActivated and !mLlVeryGoodView.isActivated) {
            Utils.showToast(requireActivity(), getString(R.string.err_select_rating))
            return false
        } else if (mEdtComment.text.isBlank()) {
            Utils.showToast(requireActivity(), getString(R.string.err_comments))
            return false
        }
        return true
    }

    /**
     * The arguments are good, veryGood, excellent; the assignments run in a different order, but
     * each flag gets its own argument.
     */
    private fun setRatingActivation(good: Boolean, veryGood: Boolean, excellent: Boolean) {
        mLlGoodView.isActivated = good
        mLlExcellentView.isActivated = excellent
        mLlVeryGoodView.isActivated = veryGood
    }

    /**
     * Any id other than the three rows leaves the current selection unchanged.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_rating_dialog_good -> {
                setRatingActivation(true, false, false)
            }
            R.id.ll_rating_dialog_very_good -> {
                setRatingActivation(false, true, false)
            }
            R.id.ll_rating_dialog_excellent -> {
                setRatingActivation(false, false, true)
            }
        }
    }


}
