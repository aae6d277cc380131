package com.norvora.dashboard

import android.app.Dialog
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.norvora.R
import com.norvora.base.utils.SharedPref
import com.norvora.carers.carersLoaded
import com.norvora.stubs.backend.bool
import com.norvora.testing.AppTest
import com.norvora.testing.idleMain
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.fragments.ConsentClientDialogFragment
import com.norvora.ui.viewModels.DashboardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A client who never answered is asked for marketing consent at start; the answer is saved. */
class ConsentTest : AppTest() {

    private fun DashboardActivity.popup() =
        supportFragmentManager.fragments.filterIsInstance<ConsentClientDialogFragment>().firstOrNull()

    /** The OTP client, who has never answered, starts the app: the popup asks. */
    private fun askedAtStart(): Pair<DashboardActivity, Dialog> {
        // the app has run before: its config (with the consent text) is stored
        val before = openDashboard()
        idleUntil { SharedPref.read("consentMessage", "").isNotEmpty() }
        before.awaitCarers()
        signIn("07700900456")
        val dashboard = openDashboard()
        idleUntil { dashboard.popup()?.dialog?.isShowing == true }
        // the client answers over the loaded carers, as one who reads the popup does
        dashboard.awaitCarers()
        return dashboard to dashboard.popup()!!.requireDialog()
    }

    /** Waits until the carer list is in and no call is left: each list answer saves the server's consent flag. */
    private fun DashboardActivity.awaitCarers() {
        idleUntil { carersLoaded() }
        backend.awaitQuiet { idleMain() }
    }

    private fun Dialog.accept() = findViewById<Button>(R.id.btn_user_consent_client_accept).performClick()

    @Test
    fun acceptSavesTheAnswer() {
        val (dashboard, dialog) = askedAtStart()
        val checkBox = dialog.findViewById<CheckBox>(R.id.cb_user_consent_client_for_marketing)
        assertEquals(backend.state.section("config").get("marketing_consent_message").asString, checkBox.text.toString())
        // a first answer is needed: no close button, not cancelable
        assertFalse(dialog.findViewById<ImageView>(R.id.img_dialog_consent_client_close).isShown)
        assertFalse(dashboard.popup()!!.isCancelable)

        checkBox.performClick()
        dialog.accept()
        idleUntil { dashboard.popup() == null }
        assertTrue(SharedPref.read("agree_consent", false))
        assertTrue(backend.state.user(502)!!.bool("agree_consent"))
    }

    @Test
    fun aDeclineIsAnAnswerTooAndIsNotAskedAgain() {
        val (dashboard, dialog) = askedAtStart()
        dialog.accept()
        idleUntil { dashboard.popup() == null }
        assertFalse(backend.state.user(502)!!.bool("agree_consent"))

        val again = openDashboard()
        val version = ViewModelProvider(again).get(DashboardViewModel::class.java).mSendAppVersionResponse
        idleUntil { version.value != null }
        assertTrue(again.popup() == null)
    }
}
