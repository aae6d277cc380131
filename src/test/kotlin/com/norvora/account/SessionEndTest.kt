/*
 * Checks three ways a signed-in session ends or survives against the stub backend: a confirmed
 * logout, an expired access token, and a refused refresh. Each test signs in first and then opens
 * the profile tab, whose loading is the call that meets the token state the test arranged. The
 * SharedPref reads use defaults opposite to the expected value, so a missing key fails the test
 * instead of passing it.
 */
package com.norvora.account

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.widget.ListWidgetProvider
import com.norvora.testing.click
import com.norvora.testing.message
import com.norvora.testing.press
import com.norvora.testing.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Log out from the profile tab, and the token refresh and the forced logout. */
class SessionEndTest : AppTest() {

    @Test
    fun logOutClearsTheSessionAndUpdatesTheWidget() {
        val dashboard = signIn()
        // The token is kept before logout so the backend can afterwards be asked whether it was
        // revoked.
        val token = storedAccessToken()
        dashboard.openProfileTab()
        dashboard.click(R.id.btn_logout)
        val confirm = awaitAlert(dashboard)
        assertEquals(text(R.string.log_out_confirm_text), confirm.message)
        confirm.press()
        started(UserLoginActivity::class.java)
        assertFalse(SharedPref.read("isUserLogin", true))
        assertEquals(0, SharedPref.read("useridkey", -1))
        assertEquals("", SharedPref.read("accesstoken", "x"))
        assertNull(backend.auth.byAccessToken(token))
        // The home-screen widget must be told to redraw. The test looks among every broadcast the
        // app sent for an update addressed to ListWidgetProvider.
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE && it.component?.className == ListWidgetProvider::class.java.name
        })
    }

    /** An expired access token is renewed through the refresh token and the refused call is made again. */
    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        val dashboard = signIn()
        val token = storedAccessToken()
        // Only the access tokens expire here, so the profile load has to renew the token and retry
        // its call.
        backend.expireAccessTokens()
        dashboard.openProfileTab()
        // The email appearing on the profile tab is the sign that the retried call succeeded.
        idleUntil { dashboard.findViewById<TextView>(R.id.tv_email)?.text?.toString() == ALICE }
        assertNotEquals(token, storedAccessToken())
        assertTrue(backend.auth.byAccessToken(storedAccessToken()) != null)
        assertTrue(SharedPref.read("isUserLogin", false))
    }

    /** A refused refresh posts UnauthorizedEvent: the session ends and sign-in opens with its message. */
    @Test
    fun refusedRefreshEndsTheSession() {
        val dashboard = signIn()
        // After the reset the backend no longer honours this session, so the profile load's
        // refresh is refused.
        backend.auth.reset()
        dashboard.openProfileTab()
        val next = started(UserLoginActivity::class.java)
        assertTrue(next.getBooleanExtra("IsFromForceLogout", false))
        assertFalse(SharedPref.read("isUserLogin", true))
        assertEquals("", SharedPref.read("refreshtoken", "x"))

        // The started intent is replayed into a real sign-in screen. Idling the main looper for a
        // second lets it show the forced-logout alert.
        val login = Robolectric.buildActivity(UserLoginActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(text(R.string.force_logout), alertText(login))
    }
}
