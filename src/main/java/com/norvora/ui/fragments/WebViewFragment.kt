/*
 * Shows one URL in an embedded WebView, with a progress bar that tracks page loads. newInstance
 * puts the URL into the arguments bundle and onCreate copies it into url. initUI then runs from
 * onViewCreated, after the layout is inflated, because it looks up the loader and web view by id.
 * From there, page events toggle the loader, downloads open in another app, and the back key walks
 * the page history before the host gets it.
 */
package com.norvora.ui.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.norvora.R

class WebViewFragment : Fragment() {
    /**
     * Stays empty until onCreate copies the argument in; a blank value means initUI loads no page.
     */
    private var url: String = ""
    private var driveUrl = "https://docs.google.com/viewer?embedded=true"
    private lateinit var loader: ProgressBar
    private lateinit var webView: WebView

    companion object {
        /**
         * The bundle key must match the one onCreate reads, or url stays empty.
         */
        fun newInstance(url: String): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString("imgurl", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString("imgurl", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
    }

    private fun initUI(view: View) {
        loader = view.findViewById(R.id.loader)
        webView = view.findViewById(R.id.webView) as WebView


        webView.settings.javaScriptEnabled = true
        // Replaces the WebView's default user agent string outright rather than appending to it.
        webView.settings.userAgentString = "NorvoraCare"
        webView.webChromeClient = object : WebChromeClient() {}
        // The loader shows when a page starts and hides when it finishes; this happens on every
        // navigation inside the view, not only the first load.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loader.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loader.visibility = View.GONE
            }
        }
        // Downloads are handed to an external app able to view the URL
        webView.setDownloadListener { downloadUrl: String?, _, _, _, _ ->
            try {
                if (downloadUrl != null) {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(downloadUrl)
                    startActivity(i)
                }
            } catch (e: Exception) {
                // Reached for example when no installed app can open the URL, since startActivity
                // then throws; the download is then dropped with only a printed trace.
                e.printStackTrace()
            }
        }

        if (url.isNotBlank()) {
            webView.loadUrl(url)
            Log.e("Url", url)
        }
        // The key is consumed only on the back key's release and only when there is page history;
        // in every other case false is returned and the key passes to the host.
        webView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }
}
