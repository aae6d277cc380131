/*
 * Shows a blocking update prompt whose title and message come from launch extras. Its single
 * button sends the user to the app's store listing. If no app can open the market link, the same
 * intent is retried with a web link built from a string resource, and a second failure is silently
 * dropped.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.norvora.R

class UpdateAppActivity : BaseActivity() {
    private lateinit var mTvTitle: TextView
    private lateinit var mTvMessage: TextView
    private lateinit var mBtnUpdate: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_your_app)
        // initUI must run first because readIntentParams writes into the views it looks up.
        initUI()
        readIntentParams()
        setListeners()
    }

    private fun initUI() {
        mTvTitle = findViewById(R.id.tv_update_app_title)
        mTvMessage = findViewById(R.id.tv_update_app_message)
        mBtnUpdate = findViewById(R.id.btn_update_app_update_now)
    }

    private fun readIntentParams() {
        // Absent extras are shown as empty text.
        mTvTitle.text = intent.getStringExtra("title") ?: ""
        mTvMessage.text = intent.getStringExtra("message") ?: ""
    }

    private fun setListeners() {
        mBtnUpdate.setOnClickListener(onViewClick)
    }

    private val onViewClick = View.OnClickListener {
        when (it.id) {
            R.id.btn_update_app_update_now -> onClickOfUpdateNow()
        }
    }

    private fun onClickOfUpdateNow() {
        val appPackageName = "com.norvora"
        val uri = "market://details?id=${appPackageName}"
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(uri)
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            // No store app available, open the web link instead
            intent.data = Uri.parse(getString(R.string.share_play_link, appPackageName))
            // The same Intent object is reused with only its data replaced. If this launch also
            // throws, the tap simply does nothing.
            try {
                startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onBackPressed() {
        // Back press is ignored on this screen
    }

    companion object {
        /**
         * Returns an Intent for the caller to start, and its keys match the ones readIntentParams
         * reads.
         */
        fun launchActivity(context: Context, title: String, msg: String) = Intent(context, UpdateAppActivity::class.java).apply {
            putExtra("title", title)
            putExtra("message", msg)
        }
    }
}
