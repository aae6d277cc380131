package com.norvora.system

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.norvora.R
import com.norvora.testing.idleMain
import com.norvora.testing.signInAsAlice
import com.norvora.stubs.backend.obj
import com.norvora.testing.AppTest
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.widget.ListWidgetProvider
import com.norvora.widget.ListWidgetService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The home-screen widget (ListWidgetProvider) and the list its service (ListWidgetService) fills. */
class HomeScreenWidgetTest : AppTest() {

    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    /** Taps a view of the widget and returns the screen it starts. */
    private fun tap(view: View): Intent {
        view.performClick()
        idleMain()
        return shadowOf(app).nextStartedActivity ?: error("the tap started no screen")
    }

    /**
     * The list as the home screen shows it: it asks the widget's service for the rows (as a collection's
     * rows) and applies them. Returns each row's view with its RemoteViews.
     */
    private fun rows(factory: android.widget.RemoteViewsService.RemoteViewsFactory): List<View> =
        (0 until factory.count).map { i ->
            val rv = factory.getViewAt(i)
            // the host marks a collection's rows, so their fill-in intents are kept (FLAG_WIDGET_IS_COLLECTION_CHILD)
            RemoteViews::class.java.getMethod("addFlags", Int::class.java).invoke(rv, 2)
            rv.apply(app, FrameLayout(app))
        }

    private fun label(row: View): String = listOf(R.id.widget_item, R.id.tv_title, R.id.tv_header_text)
        .firstNotNullOf { row.findViewById<TextView>(it) }.text.toString()

    /** A row tap as the home screen makes it: the list's template filled in with the row's intent. */
    private fun tapRow(widget: View, row: View): Intent {
        val response = row.getTag(Class.forName("com.android.internal.R\$id").getField("fillInIntent").getInt(null))
        val fillIn = response.javaClass.getDeclaredField("mFillIntent").apply { isAccessible = true }.get(response) as Intent
        (widget.findViewById<View>(R.id.list_view).tag as PendingIntent).send(app, 0, fillIn)
        idleMain()
        return shadowOf(app).nextStartedActivity ?: error("the row started no screen")
    }

    @Test
    fun signedOutTheWidgetOffersSignIn() {
        val id = widgets.createWidget(ListWidgetProvider::class.java, R.layout.widget_layout)
        val widget = widgets.getViewFor(id)
        assertEquals("Please Login to access your recent chats and notifications.",
            widget.findViewById<TextView>(R.id.empty_view).text.toString())
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.list_view, R.id.ivPlaceEmergencyCall).map { widget.findViewById<View>(it).visibility })
        assertEquals(UserLoginActivity::class.java.name, tap(widget.findViewById(R.id.btn_login)).component!!.className)
    }

    @Test
    fun signedInTheWidgetListsRecentChatsAndNotificationsThatOpenTheirScreens() {
        val id = widgets.createWidget(ListWidgetProvider::class.java, R.layout.widget_layout)
        signInAsAlice()
        // Refresh: the layout follows the sign-in
        widgets.getViewFor(id).findViewById<View>(R.id.tv_refresh).performClick()
        idleUntil { widgets.getViewFor(id).findViewById<View>(R.id.list_view).visibility == View.VISIBLE }
        val widget = widgets.getViewFor(id)
        assertEquals(View.GONE, widget.findViewById<View>(R.id.empty_container).visibility)

        val emergency = tap(widget.findViewById(R.id.ivPlaceEmergencyCall))
        assertEquals(DashboardActivity::class.java.name, emergency.component!!.className)
        assertTrue(emergency.getBooleanExtra("emergency_widget_click", false))

        val factory = Robolectric.setupService(ListWidgetService::class.java)
            .onGetViewFactory(Intent(app, ListWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        factory.onCreate()
        var list = rows(factory)
        assertEquals(listOf("Recent Chats", "Grace O", "Notifications", "Agreement ready for you", "Intro meeting requested"),
            list.map { label(it) })

        val chat = tapRow(widget, list[1])
        assertEquals(ChatWithCarersActivity::class.java.name, chat.component!!.className)
        assertEquals(listOf(1, 101), listOf(chat.getIntExtra("ThreadId", 0), chat.getIntExtra("ReceiverId", 0)))

        // a notification row goes through the chat screen (the template's) on to the dashboard's notifications
        val viaChat = tapRow(widget, list[3])
        assertEquals(3, viaChat.getIntExtra("widgetsCategory", 0))
        Robolectric.buildActivity(ChatWithCarersActivity::class.java, viaChat).create()
        val notifications = shadowOf(app).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, notifications.component!!.className)
        assertTrue(notifications.getBooleanExtra("redirectToReechart", false))

        // a new notification on the server is listed when the home screen reloads the list
        synchronized(backend.state) { backend.state.list("notifications").add(obj("notification_id" to 790, "user_id" to 501, "category_id" to 3,
            "title" to "Shift cancelled", "desc" to "Your shift with Grace O was cancelled.", "id" to 401,
            "job_id" to 0, "is_read" to 0, "created_at" to 1_900_000_000L)) }
        factory.onDataSetChanged()
        list = rows(factory)
        assertEquals(listOf("Notifications", "Shift cancelled", "Agreement ready for you"), list.drop(2).map { label(it) })
    }
}
