package com.norvora.profile

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.LocationResult
import com.norvora.R
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.stubs.backend.array
import com.norvora.stubs.backend.double
import com.norvora.stubs.backend.obj
import com.norvora.stubs.backend.objects
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.EmergencyContacts
import com.norvora.ui.activities.EmergencySendMessageDialog
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.viewModels.DashboardViewModel
import com.norvora.testing.text
import com.norvora.testing.message
import com.norvora.dashboard.screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The emergency alert with my location, from the dashboard menu or the widget's emergency icon. */
class EmergencyAlertTest : DashboardMenuTest() {

    /** The fix is handed to the alert screen through Constants. */
    private val appFix = Constants.CARER_LATITUDE to Constants.CARER_LONGITUDE

    @After
    fun restoreFix() {
        Constants.CARER_LATITUDE = appFix.first
        Constants.CARER_LONGITUDE = appFix.second
    }

    private fun markedContact() {
        backend.state.list("emergency_contacts").add(obj("contact_id" to 1, "user_id" to 501, "name" to "Ben Morgan",
            "email" to "", "mobile" to "+447400111222", "is_emergency_contact" to true))
    }

    private fun alerts() = backend.state.list("emergency_alerts").objects()

    /** Robolectric has no Play services: the test plays its part, handing the app's location callback a fix. */
    private fun DashboardActivity.fix(latitude: Double, longitude: Double) {
        val location = Location("fused").also { it.latitude = latitude; it.longitude = longitude }
        ViewModelProvider(this).get(DashboardViewModel::class.java)._locationDetector
            .onLocationResult(LocationResult.create(listOf(location)))
        idleUntil { true }
    }

    /** Signed in with a marked contact: the dashboard once its start-up has read the marks and the wait time. */
    private fun readyDashboard(): DashboardActivity {
        markedContact()
        val dashboard = openDashboard()
        idleUntil { SharedPref.read("is_emergency_marked", false) && SharedPref.read("emergencyWaitTime", 0) == 10 }
        return dashboard
    }

    private fun countdown(dashboard: DashboardActivity): EmergencySendMessageDialog {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        dashboard.menu(R.id.menu_emergency_alert)
        dashboard.fix(53.8008, -1.5491)
        return awaitActivity(dashboard, EmergencySendMessageDialog::class.java)
    }

    @Test
    fun alertCountsDownThenSendsMyLocation() {
        val dialog = countdown(readyDashboard())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val count = dialog.text(R.id.tv_count).toInt()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(count - 1, dialog.text(R.id.tv_count).toInt())
        assertTrue(alerts().isEmpty())

        // the wait (10 s, from the config) runs out
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS)
        idleUntil { dialog.isFinishing }
        val alert = alerts().single()
        assertEquals(53.8008, alert.double("latitude"), 1e-9)
        assertEquals(-1.5491, alert.double("longitude"), 1e-9)
        assertEquals("[1]", alert.array("contacts").toString())
        assertEquals(dialog.getString(R.string.msg_send_emergency), toast())
    }

    @Test
    fun closeCancelsAndTheAlertNeedsAnAccountAContactAndLocation() {
        // signed out, the widget's icon leads to sign-in
        val signedOut = openDashboard(signedIn = false, emergencyWidgetClick = true)
        assertTrue(UserLoginActivity::class.java.name in signedOut.startedClasses())

        // no marked contact: the offer to add one leads to the contacts
        val noContact = openDashboard(emergencyWidgetClick = true)
        val offer = awaitAlert()
        assertEquals(noContact.getString(R.string.msg_not_added_contact), offer.message)
        offer.press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { noContact.screen() is EmergencyContacts }

        // without location allowed it is asked for (with notifications), and nothing more happens
        val dashboard = readyDashboard()
        dashboard.menu(R.id.menu_emergency_alert)
        val started = generateSequence { shadowOf(dashboard).nextStartedActivity }.toList()
        assertTrue(started.any {
            it.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")
                ?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true
        })
        assertTrue(started.none { it.component?.className == EmergencySendMessageDialog::class.java.name })

        // Close during the countdown: nothing is sent
        val dialog = countdown(dashboard)
        dialog.click(R.id.btnClose)
        assertTrue(dialog.isFinishing)
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        idleUntil { true }
        assertTrue(alerts().isEmpty())
    }
}
