package com.norvora.chat

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.utils.SharedPref
import com.norvora.testing.AppTest
import com.norvora.ui.viewModels.UserLoginViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Alice (client 501) signs in through the app's own login view model against the stand-in. */
fun AppTest.signInClient() {
    // A device always has an ANDROID_ID (the app sends it as device-id); Robolectric's starts empty.
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    UserLoginViewModel(app).getLogin(LoginRequest("alice.morgan@example.com", "Client123"))
    idleUntil { SharedPref.read("isUserLogin", false) }
}

/** Waits, letting frames run (layout of lists that changed), until [done] holds. */
fun AppTest.settleUntil(done: () -> Boolean) = idleUntil {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    done()
}

/** The alert dialog shown last (the progress dialog is a plain Dialog). */
fun latestAlert(): AlertDialog? =
    ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { (it as Dialog).isShowing }
