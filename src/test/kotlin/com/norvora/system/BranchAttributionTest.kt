/*
 * Tests how the splash screen handles Branch session data and carries it into sign-up. The test
 * calls the splash screen's Branch listener itself, as the SDK would. A session with a clicked
 * link, a non-empty referring link and no error is stored in SharedPref under branch_io_data and
 * sent to the backend's branch_installs. The stored data then goes with a registration made from
 * the dashboard's profile tab, and is cleared from SharedPref afterwards.
 */
package com.norvora.system

import android.os.Looper
import android.widget.CheckBox
import com.norvora.R
import com.norvora.testing.click
import com.norvora.testing.idleMain
import com.norvora.account.openProfileTab
import com.norvora.account.opened
import com.norvora.testing.type
import com.norvora.base.utils.SharedPref
import com.norvora.stubs.backend.objects
import com.norvora.stubs.backend.str
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.RegisterActivity
import com.norvora.ui.activities.SplashActivity
import com.norvora.ui.activities.UserLoginActivity
import io.branch.referral.BranchError
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The data of the Branch link that opened the app is recorded, sent (appInstalled) and goes with the sign-up. */
class BranchAttributionTest : AppTest() {

    /**
     * Builds the link data the listener receives from key and value pairs, through a map.
     */
    private fun link(vararg pairs: Pair<String, Any>) = JSONObject(mapOf(*pairs))

    @Test
    fun aClickedLinkIsRecordedAndGoesWithTheSignUp() {
        // Splash is started with the launcher intent, as the home screen would start the app.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // The test plays Branch's SDK, which hands the session's link data to Splash's listener.
        // Not a clicked link, no referring link, or a failed session: nothing is attributed.
        splash.branchListener.onInitFinished(link("+clicked_branch_link" to false, "~referring_link" to "https://norvora.example/l/old"), null)
        // A clicked link whose referring link is empty.
        splash.branchListener.onInitFinished(link("+clicked_branch_link" to true, "~referring_link" to ""), null)
        splash.branchListener.onInitFinished(link("+clicked_branch_link" to true, "~referring_link" to "https://norvora.example/l/x"),
            BranchError("Trouble reaching the Branch servers", BranchError.ERR_BRANCH_NO_CONNECTIVITY))
        // Runs any posted work, so a link that was wrongly stored would show up in the check
        // below.
        idleMain()
        // The empty default is returned only if none of the three sessions above wrote anything.
        assertEquals("", SharedPref.read("branch_io_data", ""))

        val data = link("+clicked_branch_link" to true, "~referring_link" to "https://norvora.example/l/abc",
            "~campaign" to "spring", "~channel" to "facebook", "~feature" to "share")
        splash.branchListener.onInitFinished(data, null)
        // The test waits until the backend has the install record, then expects exactly one.
        idleUntil { backend.state.list("branch_installs").size() > 0 }
        val install = backend.state.list("branch_installs").objects().single()
        val attribution = listOf("facebook", "spring", "share", "https://norvora.example/l/abc")
        // The fields are expected to map channel to utm_source, campaign to utm_campaign, feature
        // to utm_medium and the referring link to branch_io_url.
        assertEquals(attribution, listOf(install.str("utm_source"), install.str("utm_campaign"), install.str("utm_medium"),
            install.str("branch_io_url")))
        // The whole link data is stored as its JSON text, for the sign-up to read later.
        assertEquals(data.toString(), SharedPref.read("branch_io_data", ""))

        // Later the visitor signs up from the dashboard's profile tab.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        // After the 600 ms wait, follow takes the dashboard that splash started; signed out, its
        // profile tab leads to the login screen.
        follow(splash, DashboardActivity::class.java).get().openProfileTab()
        opened(UserLoginActivity::class.java).click(R.id.btnRegister)
        val register = opened(RegisterActivity::class.java)
        register.type(R.id.et_user_name, "Nia")
        register.type(R.id.et_user_last_name, "Roberts")
        register.type(R.id.et_user_display_name, "Nia R")
        register.type(R.id.et_user_email, "nia.roberts@example.com")
        register.type(R.id.et_user_password, "manual")
        register.type(R.id.et_user_mobile, "07700900321")
        register.type(R.id.et_user_post_code_care_seekder, "LS6 3HN")
        // The terms box is ticked in code instead of by a tap.
        register.findViewById<CheckBox>(R.id.check_terms_condition).isChecked = true
        register.click(R.id.btnCreateAccount)
        // Waits until the backend holds the new user, looked up by email.
        idleUntil { backend.state.userByLogin("nia.roberts@example.com") != null }
        val user = backend.state.userByLogin("nia.roberts@example.com")!!
        // The user carries the same four attribution values as the install record.
        assertEquals(attribution, listOf(user.str("utm_source"), user.str("utm_campaign"), user.str("utm_medium"),
            user.str("branch_io_url")))
        // used once: a later sign-up on this device is not attributed to the link again
        idleUntil { SharedPref.read("branch_io_data", "") == "" }
    }
}
