/*
 * Shows either the privacy policy or the terms as HTML text, chosen by the shared flag
 * Constants.mIsPrivacyPolicy and fetched through TermsAndConditionViewModel. onViewCreated binds
 * the views, creates the view model and turns on the host's progress indicator, then subscribes to
 * the view model's progress and terms LiveData. Each onResume sets the title and sends a request
 * with exactly one of privacy or terms set to 1. The response observer either renders the content
 * or shows a non-cancelable alert and hides progress. The fragment casts its host to
 * DashboardActivity wherever it needs the activity.
 */
package com.norvora.ui.fragments

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvora.R
import com.norvora.base.networking.requests.TermsAndConditionRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.TermsAndConditionResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.viewModels.TermsAndConditionViewModel

class PrivacyPolicyFragment : Fragment() {
    private lateinit var mTvTermsAndPrivacy: TextView
    private lateinit var mTvToolbar: ConstraintLayout
    private lateinit var mTvScreenTitle: TextView

    private lateinit var termsAndConditionViewModel: TermsAndConditionViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.activity_privacy_policy,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEventForFaceBookAnalytics(getString(R.string.event_privacypolicy))
        // initUI must run before addDefaultEventObserver, because it assigns the lateinit
        // termsAndConditionViewModel that the observers use.
        initUI(view)
        addDefaultEventObserver()
    }

    /**
     * Runs after onViewCreated, so the view model and title view are already set; fetching on
     * every resume picks up the current value of the flag.
     */
    override fun onResume() {
        super.onResume()
        var request = TermsAndConditionRequest()
        // If the flag is true, the title becomes the privacy label and the request has privacy=1,
        // terms=0; otherwise it has privacy=0, terms=1.
        if (Constants.mIsPrivacyPolicy) {
            mTvScreenTitle.text = getString(R.string.privacy_policy_lebal)
            request.privacy = 1
            request.terms = 0
        } else {
            mTvScreenTitle.text = getString(R.string.terms)
            request.privacy = 0
            request.terms = 1

        }
        termsAndConditionViewModel.getTerms(
            request
        )
    }

    private fun addDefaultEventObserver() {
        // A null ApiStatusReponse falls to the last branch, which shows the generic internal
        // server error dialog.
        var mTermsResponse = Observer<ApiStatusReponse<TermsAndConditionResponse>>
        { it ->
            if (it != null) {

                if ((it.data as TermsAndConditionResponse).status) {
                    // The null-safe chain gives null when data or content is absent; tabs are
                    // stripped before the content is inserted into the load_terms format string.
                    val mterms =
                        (it.data as TermsAndConditionResponse).data?.content?.replace("\t", "")
                    // API 24 and newer take the mode-flag overload of Html.fromHtml; older
                    // versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTvTermsAndPrivacy.text =
                            Html.fromHtml(getString(R.string.load_terms, mterms), Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        mTvTermsAndPrivacy.text =
                            Html.fromHtml(getString(R.string.load_terms, mterms))
                    }
                } else {
                    (activity as DashboardActivity).createTextNonCancelableAlertDialog(
                        requireContext(),
                        ((it.data as TermsAndConditionResponse).data?.message
                            ?: getString(R.string.internal_server_error))
                        ,
                        null
                    )
                    (activity as DashboardActivity).showProgress(false)

                }
            } else {
                (activity as DashboardActivity).createTextNonCancelableAlertDialog(
                    requireContext(),
                    (getString(R.string.internal_server_error)),
                    null
                )
                (activity as DashboardActivity).showProgress(false)

            }
        }

        termsAndConditionViewModel.apply {

            // Forwards the view model's progress flag to the activity's indicator, bound to
            // viewLifecycleOwner so it stops when the view is destroyed.
            showProgressbar.observe(viewLifecycleOwner)
            {
                (activity as DashboardActivity).showProgress(it)
            }
            // Inside apply, this.mTermsResponse is the view model's LiveData, while it is the
            // local observer of the same name.
            mTermsResponse.let {
                this.mTermsResponse
                    .observe(viewLifecycleOwner, it)
            }
        }
    }


    private fun initUI(view: View) {
        (activity as DashboardActivity).showProgress(true)
        termsAndConditionViewModel =
            ViewModelProviders.of(this).get(TermsAndConditionViewModel::class.java)
        mTvTermsAndPrivacy = view.findViewById(R.id.tv_terms_privacy)
        mTvToolbar = view.findViewById(R.id.toolbar)
        mTvScreenTitle = view.findViewById(R.id.tv_screen_title)
        // The layout's own toolbar is hidden.
        mTvToolbar.setVisible(false)
    }
}
