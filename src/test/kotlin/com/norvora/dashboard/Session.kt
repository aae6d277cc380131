package com.norvora.dashboard

import androidx.fragment.app.Fragment
import com.norvora.R
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.LoginTypeRequest
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.viewModels.UserLoginViewModel
import org.robolectric.Robolectric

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

/** The dashboard as the app's own launcher opens it, created and resumed. */
fun AppTest.openDashboard(): DashboardActivity = Robolectric.buildActivity(
    DashboardActivity::class.java, DashboardActivity.launchDashboardActivity(app)
).setup().get()

/** The screen shown in the dashboard's container. */
fun DashboardActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)
