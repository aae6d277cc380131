/*
 * Shows a payment provider's secure-authentication page in a WebView and turns the URLs it reaches
 * into app navigation. The launch factory packs the redirect and return URLs plus shift, invoice
 * and user data into extras; onCreate reads them back, then initUI wires the back button,
 * configures the WebView and loads mRedirectUrl. Each time the page history changes,
 * doUpdateVisitedHistory compares the URL with the return URLs and known path fragments and opens
 * the success or failure screen, finishing this activity. The shift, invoice and user fields are
 * only carried so that leaving with newCard equal to 1 can reopen ShiftPaymentActivity with the
 * same data.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.norvora.R
import com.norvora.base.utils.logEventForFaceBookAnalytics

class MangoPay3DSecureWebViewActivity : BaseActivity() {

    /**
     * Empty when the extra is missing. The return URL fields are then matched only through the
     * path-fragment checks.
     */
    private var mRedirectUrl: String = ""
    private var mReturnUrl: String = ""
    private var mDirectDebitReturnUrl: String = ""
    private var shiftId: Int = 0
    private var grandTotal: Double = 0.0
    private var invoiceID: String = ""
    /**
     * Only the value 1 makes the back action reopen ShiftPaymentActivity.
     */
    private var newCard: Int = 0
    private var mCarerId: Int = 0
    private var mUsername: String = ""
    private var mUserProfile: String = ""
    private lateinit var mImg: WebView
    private lateinit var mIMGBack: ImageView
    private var mThreadId: Int = 0

    companion object {
        fun launchMangoPay3DSecureWebViewActivity(
            context: Context, mRedirectUrl: String,
            mReturnUrl: String = "", mDirectDebitReturnUrl: String = "",
            mShiftId: Int, grandTotal: Double = 0.0, invoice: String = "", newCard: Int = 0,
            usrName: String = "", usrProfile: String = "", carerId: Int,
            threadId: Int
        ): Intent {
            // The keys here must match those read in readIntentParams, such as "ThreadId" and
            // "Invoice".
            val intent = Intent(context, MangoPay3DSecureWebViewActivity::class.java)
            intent.putExtra("redirect_url", mRedirectUrl)
            intent.putExtra("return_url", mReturnUrl)
            intent.putExtra("direct_debit", mDirectDebitReturnUrl)
            intent.putExtra("shiftId", mShiftId)
            intent.putExtra("grandTotal", grandTotal)
            intent.putExtra("Invoice", invoice)
            intent.putExtra("newCard", newCard)
            intent.putExtra("shiftusername", usrName)
            intent.putExtra("shiftuserprofile", usrProfile)
            intent.putExtra("carerId", carerId)
            intent.putExtra("ThreadId", threadId)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_ango_pay3_d_secure_web_view)
        logEventForFaceBookAnalytics(getString(R.string.event_mango_pay_web))
        readIntentParams()
        initUI()
    }

    /**
     * System back runs the same handler as the toolbar arrow, so both follow the same newCard
     * rule.
     */
    override fun onBackPressed() {
        mIMGBack.performClick()
    }

    private fun readIntentParams() {
        val intent = intent

        // With no intent, all fields keep their defaults and the WebView loads an empty URL.
        intent?.let {
            mRedirectUrl = intent.getStringExtra("redirect_url") ?: ""
            mReturnUrl = intent.getStringExtra("return_url") ?: ""
            mDirectDebitReturnUrl = intent.getStringExtra("direct_debit") ?: ""
            shiftId = intent.getIntExtra("shiftId", 0)
            grandTotal = intent.getDoubleExtra("grandTotal", 0.0)
            invoiceID = intent.getStringExtra("Invoice") ?: ""
            newCard = intent.getIntExtra("newCard", 0)
            mUsername = intent.getStringExtra("shiftusername") ?: ""
            mUserProfile = intent.getStringExtra("shiftuserprofile") ?: ""
            mCarerId = intent.getIntExtra("carerId", 0)
            mThreadId = intent.getIntExtra("ThreadId", 0)
        }
    }

    fun initUI() {
        // The progress indicator stays up until onPageFinished, which hides it after each page
        // load.
        showProgress(isShow = true)
        mImg = findViewById(R.id.yourwebview)
        mIMGBack = findViewById(R.id.imgback)
        mIMGBack.setOnClickListener {
            // With newCard equal to 1, the payment screen is reopened with the same shift, total,
            // invoice and user data. In every case this activity then finishes.
            if (newCard == 1)
                startActivity(
                    ShiftPaymentActivity.launchShiftPaymentActivity(
                        this, shiftId, grandTotal, invoiceID,
                        username = mUsername, userProfile = mUserProfile, carerId = mCarerId,
                        threadId = mThreadId
                    )
                )
            finish()
        }

        mImg.settings.useWideViewPort = true
        mImg.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        mImg.settings.loadWithOverviewMode = true
        mImg.settings.builtInZoomControls = true
        mImg.settings.pluginState = WebSettings.PluginState.ON
        //Enable the javascript
        mImg.settings.javaScriptEnabled = true
        mImg.settings.userAgentString = "NorvoraCare"
        mImg.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                showProgress(isShow = false)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView load every link itself, so redirects stay
                // inside it and each one reaches doUpdateVisitedHistory.
                return false
            }

            // Called for each URL added to the history, including redirect targets. The checks run
            // in order and only the first match navigates.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                url?.let {
                    // Card success is tested first: an exact match with mReturnUrl or a URL
                    // containing the checkout success path.
                    if (url == mReturnUrl || url.contains("mangopay/checkout/success")) {
                        startActivity(
                            PaymentSuccessActivity.launchPaymentSuccessActivity(
                                this@MangoPay3DSecureWebViewActivity
                            )
                        )
                        finish()
                    } else if (url.contains("mangopay/checkout/fail")) {
                        val uri = Uri.parse(url)
                        // For example, ".../mangopay/checkout/fail?err=Declined" gives "Declined".
                        // With no err parameter, an empty message is passed to
                        // PaymentFailedActivity.
                        val errorMessage = uri.getQueryParameter("err") ?: ""
                        Log.e("URL", url)
                        startActivity(
                            PaymentFailedActivity.launchPaymentFailedActivity(
                                this@MangoPay3DSecureWebViewActivity,
                                shiftId, errorMessage
                            )
                        )
                        finish()
                    } else if (url == mDirectDebitReturnUrl || url.contains("returnURL") ||
                        url.contains("returnURL") || url.contains("index.html")
                    ) {
                        // The direct debit branch opens the success screen with a title and
                        // message, unlike the card branch, which passes no texts.
                        startActivity(
                            PaymentSuccessActivity.launchPaymentSuccessActivity(
                                this@MangoPay3DSecureWebViewActivity,
                                getString(R.string.direct_debit_success),
                                getString(R.string.payment_requested)
                            )
                        )
                        finish()
                    }
                }
            }
        }
        // Loading starts only after the client is set, so the first redirect is already seen by
        // the history checks.
        mImg.loadUrl(mRedirectUrl)
    }
}
