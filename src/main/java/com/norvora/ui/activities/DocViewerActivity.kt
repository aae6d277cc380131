package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norvora.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class DocViewerActivity : BaseActivity() {

    companion object {
        /**
         * The URL travels under the "imgurl" extra, which readIntentParams reads back; a missing
         * extra becomes an empty string.
         */
        fun launchDocViewerActivity(context: Context, mUrl: String): Intent {
            val intent = Intent(context, DocViewerActivity::class.java)
            intent.putExtra("imgurl", mUrl)
            return intent
        }
    }

    private lateinit var mBtnClose: FloatingActionButton
    private lateinit var mImg: WebView
    private var mUrl: String = ""


    /**
     * Embedded viewer prefix; the target URL is appended as is, without encoding.
     */
    var driveUrl: String = "https://drive.google.com/viewerng/viewer?embedded=true&url="
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.doc_viewer_popup)

        readIntentParams()
        initUI()
    }

    private fun readIntentParams() {
        val intent=intent
        if(intent!=null){
            mUrl=intent.getStringExtra("imgurl").orEmpty()

        }
    }

    fun initUI() {
        // The spinner stays up until onPageFinished hides it.
        showProgress(true)
        mImg = findViewById(R.id.yourwebview);
        mBtnClose = findViewById(R.id.btnClose)

        mBtnClose.setOnClickListener {
            finish()
        }


        mImg.getSettings().setUseWideViewPort(true);
        mImg.getSettings().setLoadWithOverviewMode(true);
        mImg.getSettings().setBuiltInZoomControls(true);
        mImg.getSettings().setPluginState(WebSettings.PluginState.ON);
        mImg.getSettings().setUserAgentString("NorvoraCare");
        mImg.getSettings().setJavaScriptEnabled(true);



        mImg.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                showProgress(false)
            }


            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)

            }
        })
        mImg.setWebChromeClient(object : WebChromeClient() {})


        // The file name is guessed from the URL, e.g. ".../report.pdf" gives "report.pdf" and the
        // extension ".pdf"; matching ignores case, so ".PDF" counts too.
        val fileName: String = URLUtil.guessFileName(mUrl, null, null)
        val extension = fileName.substring(fileName.lastIndexOf("."))

        if (extension.equals(".pdf", ignoreCase = true) ||
            extension.equals(".PDF", ignoreCase = true) ||
            extension.equals("pdf", ignoreCase = true)) {

            // PDF links are routed through the embedded Docs viewer, so the viewer page is loaded
            // instead of the raw file.
            mUrl = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(mUrl)
        }

        // This check is case-sensitive, unlike the extension match above.
        if (mUrl.contains(".pdf") && !mUrl.startsWith("https://docs.google.com/viewer")) {
            mImg.loadUrl(driveUrl + Uri.encode(mUrl));
        } else {
            mImg.loadUrl(mUrl);

        }


    }

    private class Callback : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
            // Returning false means that you are going to load this url in the webView itself
        }
    }
}
