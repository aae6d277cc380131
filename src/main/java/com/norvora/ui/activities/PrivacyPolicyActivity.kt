/*
 * Shows either the privacy policy or the terms text, chosen from the launching intent's data
 * string, fetched through a view model and rendered as HTML. onCreate builds the views and view
 * model in initUI, then addDefaultEventObserver subscribes to the view model's progress and
 * response LiveData. onResume builds the request and triggers the fetch, whose result reaches that
 * observer. The observer fills the text view on a true status, or shows a non-cancelable alert
 * with the server message or a generic error.
 */
package com.norvora.ui.activities

import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.networking.requests.TermsAndConditionRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.TermsAndConditionResponse
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.viewModels.TermsAndConditionViewModel

class PrivacyPolicyActivity : BaseActivity() {

    private lateinit var termsAndConditionViewModel: TermsAndConditionViewModel
    private lateinit var mTvScreenTitle: TextView
    private lateinit var mImgBack: ImageView
    private lateinit var mTvTermsAndPrivacy: TextView

    /**
     * initUI must run before addDefaultEventObserver and onResume, because both read the lateinit
     * view model and views that initUI assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        logEventForFaceBookAnalytics(getString(R.string.event_privacypolicy))
        initUI()
        addDefaultEventObserver()
    }

    override fun onResume() {
        super.onResume()
        // the data URI past its first 16 characters; a trailing "1" selects the privacy policy
        val fullUrl = intent.dataString!!.substring(16)
        val requestBody = TermsAndConditionRequest()
        // A data string ending in "1" sends privacy=1, terms=0 and the privacy title. Any other
        // last character sends terms=1, privacy=0 and the terms title.
        if (fullUrl.endsWith("1")) {
            mTvScreenTitle.text = getString(R.string.privacy_policy_lebal)
            requestBody.privacy = 1
            requestBody.terms = 0
        } else {
            mTvScreenTitle.text = getString(R.string.terms)
            requestBody.privacy = 0
            requestBody.terms = 1
        }
        // The fetch runs on every resume, not only at creation, so returning to this screen
        // requests the text again.
        termsAndConditionViewModel.getTerms(requestBody)

        fullUrl.dropLast(1)
    }

    private fun addDefaultEventObserver() {
        // The cast on it.data throws if the emitted data is not a TermsAndConditionResponse.
        val observer = Observer<ApiStatusReponse<TermsAndConditionResponse>> {
            if (it != null) {
                if ((it.data as TermsAndConditionResponse).status) {
                    val termsAndPrivacy = (it.data as TermsAndConditionResponse).data?.content
                    // Tab characters are removed before the content is inserted into the
                    // load_terms format string and parsed as HTML.
                    val str = termsAndPrivacy?.replace("\t", "")
                    // Android N and later use the flag-taking fromHtml overload with legacy mode,
                    // and older versions use the single-argument one.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        mTvTermsAndPrivacy.text =
                            Html.fromHtml(
                                getString(
                                    R.string.load_terms,
                                    str
                                ), Html.FROM_HTML_MODE_LEGACY
                            )
                    } else {
                        @Suppress("DEPRECATION")
                        mTvTermsAndPrivacy.text = Html.fromHtml(getString(R.string.load_terms, str))
                    }
                } else {
                    // When the status is false, the server's message is shown, or
                    // internal_server_error when the data or its message is null.
                    createTextNonCancelableAlertDialog(
                        this@PrivacyPolicyActivity,
                        (it.data as TermsAndConditionResponse).data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
                }
            } else {
                // A null emission gets a generic error dialog and hides the progress indicator.
                createTextNonCancelableAlertDialog(
                    this,
                    getString(R.string.internal_server_error),
                    null
                )
                showProgress(false)
            }
        }

        // After setup, progress visibility follows the view model's showProgressbar LiveData,
        // replacing the showProgress(true) set in initUI.
        termsAndConditionViewModel.showProgressbar.observe(this, Observer {
            showProgress(it)
        })
        termsAndConditionViewModel.mTermsResponse.observe(this, observer)
    }

    private fun initUI() {
        showProgress(true)
        // ViewModelProviders scopes the view model to this activity, so the same instance and its
        // LiveData values persist across configuration changes.
        termsAndConditionViewModel = ViewModelProviders.of(this).get(TermsAndConditionViewModel::class.java)
        mImgBack = findViewById(R.id.imgback)
        mTvTermsAndPrivacy =findViewById(R.id.tv_terms_privacy)
        mTvScreenTitle =findViewById(R.id.tv_screen_title)
        // Back logs an analytics event and then finishes the activity.
        mImgBack.setOnClickListener {
            logEventForGoogleFBAnalytics(
                getString(R.string.event_privacy_back)
            )
            finish()
        }

    }
}
