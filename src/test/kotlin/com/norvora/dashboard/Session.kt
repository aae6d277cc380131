package com.norvora.dashboard

import android.provider.Settings
import androidx.fragment.app.Fragment
import com.norvora.R
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.LoginTypeRequest
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.viewModels.UserLoginViewModel
import org.junit.Before
import org.robolectric.Robolectric

/**
 * The dashboard's tests. Every request's device-id header is the device's ANDROID_ID, which a phone always has and
 * Robolectric's device has not: it is given one.
 */
abstract class DeviceTest : AppTest() {
    @Before
    fun giveTheDeviceAnId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c2a9d41e7b638")
    }
}

/** Signs in through the app's own sign-in view model: by password, or (no password) by the SMS code it is sent. */
fun AppTest.signIn(login: String, password: String? = null) {
    val viewModel = UserLoginViewModel(app)
    val pass = password ?: run {
        viewModel.getLoginUserType(LoginTypeRequest(login))
        idleUntil { viewModel.mLoginTypeResponse.value != null }
        backend.lastOtp(login)!!
    }
    viewModel.getLogin(LoginRequest(login, pass))
    idleUntil { viewModel.mLoginResponse.value != null }
    check(viewModel.mLoginResponse.value!!.data.status) { "sign-in refused" }
}

fun AppTest.signInAsAlice() = signIn("alice.morgan@example.com", "Client123")

/** The dashboard as the app's own launcher opens it, created and resumed. */
fun AppTest.openDashboard(): DashboardActivity = Robolectric.buildActivity(
    DashboardActivity::class.java, DashboardActivity.launchDashboardActivity(app)
).setup().get()

/** The screen shown in the dashboard's container. */
fun DashboardActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)
