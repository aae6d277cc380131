package com.norvora.carers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.JsonObject
import com.norvora.R
import com.norvora.stubs.backend.obj
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.fragments.CarerFragment
import com.norvora.testing.idleMain
import com.norvora.testing.shown
import com.norvora.testing.alert
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The carer tests' base: Firebase is initialised (the google-services values of a real build are not in this one). */
abstract class CarerTest : AppTest() {
    @Before
    fun firebase() {
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("norvora-test").setApiKey("test").build())
    }

    /** The dashboard as the launcher opens it, on its carers tab; waits for the first carers. */
    fun dashboard(intent: Intent = DashboardActivity.launchDashboardActivity(app)): DashboardActivity =
        dashboardController(intent).get()

    /** The same, with its controller (to recreate it, say). */
    fun dashboardController(intent: Intent = DashboardActivity.launchDashboardActivity(app)): ActivityController<DashboardActivity> =
        Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().also { c ->
            idleUntil { c.get().carersLoaded() }
        }

    /** Waits until the carer list shows [names], top to bottom. */
    fun DashboardActivity.awaitCarers(vararg names: String) {
        idleUntil { carerNames() == names.toList() }
    }

    /** The alert dialog on screen (answers come from the stand-in). */
    fun awaitAlert(): AlertDialog {
        idleUntil { alert() != null }
        return alert()!!
    }

    /**
     * The activity of [type] the app started from [from] (skipping others it started too, such as the consent screen a
     * signed-in client who has not given data consent is shown), created and resumed.
     */
    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        idleMain()
        while (true) {
            val next = shadowOf(from).nextStartedActivity ?: error("${type.simpleName} was not started")
            if (next.component?.className == type.name) return Robolectric.buildActivity(type, next).setup().get()
        }
    }

    fun carer(id: Int): JsonObject = backend.state.first("carers", "carer_id", id)!!

    /** A published job of Alice's besides her seeded one (the jobs area's record). */
    fun postedJob(id: Int, title: String) {
        backend.state.list("jobs").add(obj("id" to id, "user_id" to 501, "status" to 2, "created" to 1718000000L,
            "title" to title, "location" to "Leeds, LS6", "first_name_of_care_recipient" to "Margaret",
            "last_name_of_care_recipient" to "Morgan", "post_code_of_care_recipient" to "LS6 3HN"))
    }
}

val DashboardActivity.carerFragment: CarerFragment
    get() = supportFragmentManager.fragments.filterIsInstance<CarerFragment>().single()

/** A list of the dashboard, laid out so that all its rows are bound. */
fun DashboardActivity.list(id: Int = R.id.rv_search_carer): RecyclerView = findViewById<RecyclerView>(id).also {
    it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    it.layout(0, 0, 1080, 20000)
}

fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

/** The names a carer list shows, top to bottom. */
fun DashboardActivity.carerNames(id: Int = R.id.rv_search_carer): List<String> =
    if (!shown(id)) emptyList()
    else list(id).rows().mapNotNull { it.findViewById<TextView>(R.id.tv_user_name)?.text?.toString() }

/** The carer list is in: it shows carers, or the no-carer view. */
fun DashboardActivity.carersLoaded(): Boolean = carerNames().isNotEmpty() || shown(R.id.view_no_carer)

/** The row of the carer named [name]. */
fun DashboardActivity.row(name: String, id: Int = R.id.rv_search_carer): View =
    list(id).rows().single { it.findViewById<TextView>(R.id.tv_user_name)?.text?.toString() == name }

fun View.clickChild(id: Int) {
    findViewById<View>(id).performClick()
    idleMain()
}

/** The intent of the activity of [type] this activity started for a result (skipping others started so). */
fun Activity.startedForResult(type: Class<*>): Intent {
    while (true) {
        val started = shadowOf(this).nextStartedActivityForResult ?: error("${type.simpleName} was not started for a result")
        if (started.intent.component?.className == type.name) return started.intent
    }
}

/** Answers the activity of [type] this activity started for a result, as that screen would. */
fun Activity.answer(type: Class<*>, resultCode: Int, data: Intent?) {
    shadowOf(this).receiveResult(startedForResult(type), resultCode, data)
    idleMain()
}
