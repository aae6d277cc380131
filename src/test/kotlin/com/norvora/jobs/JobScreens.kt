package com.norvora.jobs

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.base.utils.Constants
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.fragments.PostNewJobOneFragment
import com.norvora.ui.fragments.PostNewJobThreeFragment
import com.norvora.ui.fragments.PostNewJobTwoFragment
import com.norvora.ui.viewModels.UserLoginViewModel
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

/**
 * Base of the jobs tests. The screens leave two app-wide settings behind that must not reach other tests: the carer
 * filter a post sets, and the default time zone that the job details screen changes while paused.
 */
abstract class JobsTest : AppTest() {
    @After
    fun restoreAppWideState() {
        Constants.clientAppCarerSelectionAdditionalFilter = ""
        TimeZone.setDefault(null)
    }
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Waits until the app has started an activity of [type] (others the app starts meanwhile, such as the dashboard's
 * permission requests, are passed over) and returns its intent.
 */
fun AppTest.started(from: Activity, type: Class<out Activity>): Intent {
    var found: Intent? = null
    idleUntil {
        while (found == null) {
            val next = shadowOf(from).nextStartedActivity ?: break
            if (next.component?.className == type.name) found = next
        }
        found != null
    }
    return found!!
}

/** The activity of [type] that the app started from [from], created and resumed. */
fun <T : Activity> AppTest.open(from: Activity, type: Class<T>): T =
    Robolectric.buildActivity(type, started(from, type)).setup().get()

/** Signs in as the seeded client Alice (user 501) through the app's own sign-in view model. */
fun AppTest.signInAsAlice() {
    val login = UserLoginViewModel(app)
    login.getLogin(LoginRequest("alice.morgan@example.com", "Client123"))
    idleUntil { login.mLoginResponse.value != null }
    check(login.mLoginResponse.value!!.data.status) { "sign-in refused" }
}

/** The dashboard as the launcher opens it, with its start-up calls (the app's configuration) answered. */
fun AppTest.dashboard(): DashboardActivity {
    val dashboard = Robolectric.buildActivity(
        DashboardActivity::class.java, DashboardActivity.launchDashboardActivity(app)
    ).setup().get()
    idleUntil { com.norvora.base.utils.SharedPref.read("tuycr_lang", "").isNotEmpty() }
    return dashboard
}

fun DashboardActivity.openTab(item: Int) {
    findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
    idleMain()
}

fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

fun Fragment.type(id: Int, text: String) = find<EditText>(id).setText(text)

fun Fragment.click(id: Int) {
    find<View>(id).performClick()
    idleMain()
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idleMain()
}

inline fun <reified T : Fragment> FragmentActivity.page(): T =
    supportFragmentManager.fragments.filterIsInstance<T>().first()

/** The alert dialog on screen, if any. */
fun alert(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

val AlertDialog.message: String get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

fun AlertDialog.press(which: Int = DialogInterface.BUTTON_POSITIVE) {
    getButton(which).performClick()
    idleMain()
}

/** Waits for the next alert (answers come from the stand-in), returns its message and closes it with its OK. */
fun AppTest.alertText(): String {
    idleUntil { alert() != null }
    return alert()!!.let { it.message.also { _ -> it.press() } }
}

fun AppTest.text(id: Int, vararg args: Any): String = app.getString(id, *args)

/** Step 1: the person who needs care. */
fun PostNewJobActivity.stepOne(first: String = "Margaret", last: String = "Morgan", postCode: String = "LS6 3HN") {
    page<PostNewJobOneFragment>().apply {
        type(R.id.et_tuyn_first_name_care, first)
        type(R.id.et_tuyn_last_name_care, last)
        type(R.id.et_tuyn_postcode, postCode)
        type(R.id.et_tuyn_age, "84")
        click(R.id.btnNext)
    }
}

/** Step 2: hourly care (the chip checked at first) for [hours] a week. */
fun PostNewJobActivity.stepTwo(hours: String = "12") {
    page<PostNewJobTwoFragment>().apply {
        type(R.id.edNumberHourly, hours)
        click(R.id.btnNext)
    }
}

fun PostNewJobActivity.stepThree(): PostNewJobThreeFragment = page()
