package com.norvora.profile

import android.provider.Settings
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.utils.SharedPref
import com.norvora.testing.AppTest
import com.norvora.ui.viewModels.UserLoginViewModel
import org.junit.Before

/** The profile area's tests: a device with an id (the app sends it in every request's headers). */
abstract class ProfileAppTest : AppTest() {

    @Before
    fun deviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "profile-test-device")
    }

    /** Signs in through the app's own UserLoginViewModel against the stand-in (the seeded client by default). */
    fun signIn(email: String = "alice.morgan@example.com", password: String = "Client123") {
        UserLoginViewModel(app).getLogin(LoginRequest(email, password))
        idleUntil { SharedPref.read("isUserLogin", false) }
    }
}
