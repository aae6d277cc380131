package com.norvora.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.dashboard.screen
import com.norvora.ui.activities.DashboardActivity
import com.norvora.testing.AppTest
import com.norvora.testing.alert
import com.norvora.testing.message
import com.norvora.testing.signInAsAlice
import com.norvora.testing.text
import com.norvora.testing.type
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The screens reached from the dashboard and its menu. */
abstract class DashboardMenuTest : AppTest() {

    lateinit var dashboardController: ActivityController<DashboardActivity>

    /** The dashboard as the app opens it, signed in as the seeded client unless [signedIn] is false. */
    fun openDashboard(signedIn: Boolean = true, emergencyWidgetClick: Boolean = false, carerId: Int = 0): DashboardActivity {
        if (signedIn) signInAsAlice()
        val intent = DashboardActivity.launchDashboardActivity(app, carer_id = carerId)
        // the home-screen widget's emergency icon adds this extra (ListWidgetProvider)
        if (emergencyWidgetClick) intent.putExtra("emergency_widget_click", true)
        dashboardController = Robolectric.buildActivity(DashboardActivity::class.java, intent).setup()
        return dashboardController.get()
    }

    fun DashboardActivity.menu(itemId: Int) {
        findViewById<TextView>(R.id.tv_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        idleUntil { true }
    }

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idleUntil { true }
    }

    /** The classes of the activities [this] started since last asked (permission requests start intents too). */
    fun Activity.startedClasses(): List<String> =
        generateSequence { shadowOf(this).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    /** The next activity [from] starts, created and resumed: like follow, but passing over permission requests. */
    fun <T : Activity> awaitActivity(from: Activity, type: Class<T>): T {
        var next: Intent? = null
        idleUntil {
            next = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component != null }
            next != null
        }
        check(next!!.component?.className == type.name) { "started ${next!!.component?.className}, not ${type.name}" }
        return Robolectric.buildActivity(type, next).setup().get()
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The rows of a list, laid out so that all of them are bound. */
    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return (0 until childCount).map { getChildAt(it) }
    }

    fun awaitAlert(): AlertDialog {
        idleUntil { alert() != null }
        return alert()!!
    }

    fun AlertDialog.press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        getButton(which).performClick()
        idleUntil { true }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
