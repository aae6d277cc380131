package com.norvora.jobs

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.fragments.PostNewJobOneFragment
import com.norvora.ui.fragments.PostNewJobThreeFragment
import com.norvora.ui.fragments.PostNewJobTwoFragment
import com.norvora.testing.idleMain
import com.norvora.testing.click
import com.norvora.testing.alert
import com.norvora.testing.message
import com.norvora.testing.press
import com.norvora.testing.started
import org.robolectric.Robolectric

/** The activity of [type] that the app started from [from], created and resumed. */
fun <T : Activity> AppTest.open(from: Activity, type: Class<T>): T =
    Robolectric.buildActivity(type, started(from, type)).setup().get()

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

inline fun <reified T : Fragment> FragmentActivity.page(): T =
    supportFragmentManager.fragments.filterIsInstance<T>().first()

/** Waits for the next alert (answers come from the stand-in), returns its message and closes it with its OK. */
fun AppTest.alertText(): String {
    idleUntil { alert() != null }
    return alert()!!.let { it.message.also { _ -> it.press() } }
}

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
