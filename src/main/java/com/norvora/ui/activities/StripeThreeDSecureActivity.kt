/*
 * Hosts a 3D Secure payment page in a WebView and reports completion to the backend. onCreate
 * reads the launch extras, builds the web view and loads the URL, then creates the view model and
 * subscribes to its progress and approval results. When the WebView records the completion address
 * in its history, a shift approval request goes through the view model. The reply is shown in a
 * non-cancelable dialog. The close button lets the user abandon the payment after confirming.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvora.R
import com.norvora.base.networking.requests.ClientAppShiftAgreementActionRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.viewModels.StripeThreeDSecureViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton

class StripeThreeDSecureActivity : BaseActivity() {

    private lateinit var mImg: WebView
    private lateinit var mBtnClose: FloatingActionButton
    private lateinit var stripeThreeDSecureViewModel: StripeThreeDSecureViewModel
    private var mUrl: String = ""
    private var mShiftId: Int = 0
    private var mIntentId: String = ""
    private var isPageLoadFinished = false
    /**
     * Order matters here. Extras must be read before initUI loads mUrl, and initData must run
     * before addDefaultEventObserver reads the lateinit view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stripe_3d_secure)
        val event = getString(R.string.event_stripe_secure)
        logEventForFaceBookAnalytics(event)
        readIntentParams()
        initUI()
        initData()
        addDefaultEventObserver()
    }

    private fun initData() {
        stripeThreeDSecureViewModel = ViewModelProviders.of(this).get(StripeThreeDSecureViewModel::class.java)
    }

    companion object {
        /**
         * Builds the Intent but does not start it, and its extra keys must match the ones
         * readIntentParams looks up.
         */
        fun launchStripeThreeDSecureActivity(context: Context, mUrl: String, mShiftId: Int, mIntentId: String) =
            Intent(context, StripeThreeDSecureActivity::class.java).apply {
                putExtra("imgurl", mUrl)
                putExtra("shiftId", mShiftId)
                putExtra("intentId", mIntentId)
            }
    }

    private fun addDefaultEventObserver() {
        // Success with data shows a success dialog, failure shows the server's message if there is
        // one, and a null reply shows a generic error. The success and failure dialogs finish the
        // activity on click, while the error dialog gets no listener.
        val onApiObserver = Observer<ApiStatusReponse<CommonMessageResponse>> { reponse ->
            if (reponse != null) {
                if ((reponse.data as CommonMessageResponse).status) {
                    // If status is true but data is null, no dialog is shown.
                    if ((reponse.data as CommonMessageResponse).data != null) {
                        createTextNonCancelableAlertDialog(
                            this,
                            getString(R.string.payment_success_dialog_text),
                            object : BaseActivity.OnDialogEventListener {
                                override fun onClicked() {
                                    finish()
                                }
                            })
                    }
                } else {
                    showProgress(false)
                    (reponse.data as CommonMessageResponse).data?.message?.let {
                        createTextNonCancelableAlertDialog(this, it, object : BaseActivity.OnDialogEventListener {
                            override fun onClicked() {
                                finish()
                            }
                        })
                    }
                }
            } else {
                showProgress(false)
                createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
            }
        }

        // Both observers are bound to this activity's lifecycle, so LiveData stops delivering to
        // them once it is destroyed.
        val owner = this as LifecycleOwner
        with(stripeThreeDSecureViewModel) {
            showProgressbar.observe(owner, Observer { isProgress ->
                showProgress(isProgress)
            })
            mApproveShiftResponse.observe(owner, onApiObserver)
        }
    }

    private fun readIntentParams() {
        intent?.let {
            // Missing extras fall back to an empty URL, an empty intent id and shift id 0 instead
            // of failing.
            mUrl = it.getStringExtra("imgurl") ?: ""
            mIntentId = it.getStringExtra("intentId") ?: ""
            mShiftId = it.getIntExtra("shiftId", 0)
        }
    }

    fun initUI() {
        // The spinner stays up until onPageFinished hides it.
        showProgress(true)
        mImg = findViewById<WebView>(R.id.yourwebview)
        mBtnClose = findViewById(R.id.btnClose)
        mBtnClose.setOnClickListener {
            val event = getString(R.string.event_cancel_payment)
            logEventForGoogleFBAnalytics(event)
            // Confirming only finishes the activity, and nothing is sent to the view model.
            createTextAlertDialog(this, "Are you sure? You want to cancel payment?", object : BaseActivity.OnDialogEventListener {
                override fun onClicked() {
                    finish()
                }
            })
        }
        mImg.settings.useWideViewPort = true
        mImg.settings.loadWithOverviewMode = true
        mImg.settings.builtInZoomControls = true
        mImg.settings.pluginState = WebSettings.PluginState.ON
        mImg.settings.userAgentString = "NorvoraCare";
        mImg.settings.setJavaScriptEnabled(true)

        mImg.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                showProgress(false)
                isPageLoadFinished = true
            }

            override fun doUpdateVisitedHistory(
                view: WebView?,
                url: String?,
                isReload: Boolean
            ) {
                // The check runs on history updates rather than on page load completion. This lets
                // the completion address trigger the request as soon as the WebView records it.
                super.doUpdateVisitedHistory(view, url, isReload)

                // Stripe redirects here once 3D Secure authentication is complete
                if (url?.startsWith("https://hooks.stripe.com/3d_secure/complete/") == true) {
                    // The request carries the stored user id, the shift and intent ids from the
                    // launch extras, and a fixed action code of 3.
                    val request = ClientAppShiftAgreementActionRequest()
                    request.userId = SharedPref.read("useridkey", 0)
                    request.action = 3
                    request.shiftId = mShiftId
                    request.intentId = mIntentId
                    stripeThreeDSecureViewModel.approveShift(request)
                }
            }
        }
        mImg.webChromeClient = object : WebChromeClient() {
        }
        // Loading is asynchronous, so the WebViewClient callbacks above run after onCreate has
        // already created the view model they use.
        mImg.loadUrl(mUrl)
    }

    private class Callback : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

    }
}
