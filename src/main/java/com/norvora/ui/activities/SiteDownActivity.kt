/*
 * Shows a blocking screen while the service is down and asks for the site-down configuration until
 * a response arrives. Creation binds the views and view model, registers the observers, then
 * fetches once. The refresh button and each return to the foreground after a stop fetch again. A
 * non-null config response closes the screen, and the view model's progress flag switches between
 * the spinner and the refresh button.
 */
package com.norvora.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.ui.viewModels.DashboardViewModel

class SiteDownActivity : AppCompatActivity() {

    private lateinit var dashboardViewModel: DashboardViewModel

    lateinit var progressBar: ProgressBar
    lateinit var btnRefresh: Button
    /**
     * Set in onStop and cleared in onResume, so a refetch happens only when returning after a
     * stop, not on the first resume after onCreate.
     */
    var isFromOnPause: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_down)
        initUI()
        addDefaultObserver()
        getConfiguration()

    }

    private fun initUI() {
        progressBar = findViewById(R.id.progressBar)
        btnRefresh = findViewById(R.id.btnRefresh)
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)

        btnRefresh.setOnClickListener {
            getConfiguration()
        }
    }

    private fun showHideProgress(isShowing: Boolean) {
        if (isShowing) {
            progressBar.visibility = View.VISIBLE
            btnRefresh.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            btnRefresh.visibility = View.VISIBLE

        }
    }

    private fun addDefaultObserver() {
        dashboardViewModel.mGetConfigDetailsResponse.observe(this, Observer <ApiStatusReponse<ClientAppGetconfigResponse>>{
            when {
                // Any non-null response wrapper closes this screen; a null one only brings back
                // the refresh button.
                it != null -> {
                    showHideProgress(false)
                    finish()
                }
                else -> {
                    showHideProgress(false)

                }
            }
        })

        // The !! throws if the view model posts a null progress value.
        dashboardViewModel.showProgressbar.observe(this, Observer { isShown -> showHideProgress(isShown!!) })

    }

    override fun onResume() {
        super.onResume()
        if (isFromOnPause) {
            isFromOnPause = false
            getConfiguration()
        }

    }

    override fun onStop() {
        super.onStop()
        isFromOnPause = true
    }

    private fun getConfiguration() {
        dashboardViewModel.getConfigSiteDownDetails()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
