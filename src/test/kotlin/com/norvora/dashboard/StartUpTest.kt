package com.norvora.dashboard

import android.widget.Button
import android.widget.TextView
import com.norvora.R
import com.norvora.account.opened
import com.norvora.testing.AppTest
import com.norvora.ui.activities.SiteDownActivity
import com.norvora.ui.activities.UpdateAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The dashboard's start-up calls open the site-down and the forced-update screens. */
class StartUpTest : AppTest() {

    private val config get() = backend.state.section("config")

    @Test
    fun siteDownOpensTheMaintenanceScreenUntilTheServerAnswers() {
        config.addProperty("site_down", true)
        openDashboard()
        val siteDown = opened(SiteDownActivity::class.java)
        val refresh = siteDown.findViewById<Button>(R.id.btnRefresh)
        idleUntil { refresh.isShown }
        // still down: the refresh leaves it open; Back does not close it
        refresh.performClick()
        idleUntil { refresh.isShown }
        siteDown.onBackPressed()
        assertFalse(siteDown.isFinishing)

        config.addProperty("site_down", false)
        refresh.performClick()
        idleUntil { siteDown.isFinishing }
    }

    @Test
    fun forcedUpdateOpensTheUpdateScreen() {
        // the app (9.2) is older than the oldest version the server still supports
        config.addProperty("min_app_version", 10.0)
        openDashboard()
        val update = opened(UpdateAppActivity::class.java)
        assertEquals("Update required", update.findViewById<TextView>(R.id.tv_update_app_title).text.toString())
        assertTrue(update.findViewById<Button>(R.id.btn_update_app_update_now).isShown)
    }
}
