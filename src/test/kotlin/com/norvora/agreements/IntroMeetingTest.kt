/*
 * Covers the intro meetings screen inside the dashboard and the meeting detail screen. The default
 * time zone is pinned to Europe/London so the seeded times and the picked date line up with what
 * the screens show. openMeetings reaches the list through the dashboard's popup menu and waits
 * until the backend has answered both requests made as the screen opens. The filter helper drives
 * the separate filter activity and hands its result back to the dashboard by hand. The detail
 * tests cover the calendar permission, adding and removing an event, a meeting fetched by id, and
 * an unknown id that gets the server-error message.
 */
package com.norvora.agreements

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.provider.CalendarContract
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.IntroMeetingDetailActivity
import com.norvora.ui.activities.IntroMeetingFiltersActivity
import com.norvora.testing.signInAsAlice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone

/** The intro meetings list with its search and filters, and a meeting's details and calendar entry. */
@Config(qualifiers = "h1200dp") // a tall screen: every row of the lists is laid out
class IntroMeetingTest : AppTest() {

    /**
     * The zone property as it was before the test, restored afterwards so later tests keep their
     * zone.
     */
    private val savedZone = System.getProperty("user.timezone")

    /** A phone set to UK time: the screens reset the default zone to the system's. */
    @Before
    fun ukPhone() {
        System.setProperty("user.timezone", "Europe/London")
        // Passing null makes TimeZone work out the default again from user.timezone, so the
        // property change takes effect.
        TimeZone.setDefault(null)
    }

    @After
    fun restoreZone() {
        // When there was no property before, an empty value is set and the default is worked out
        // again.
        System.setProperty("user.timezone", savedZone ?: "")
        TimeZone.setDefault(null)
    }

    private fun openMeetings(): DashboardActivity {
        signInAsAlice()
        val dashboard = Robolectric.buildActivity(
            DashboardActivity::class.java, DashboardActivity.launchDashboardActivity(app)
        ).setup().get()
        dashboard.findViewById<View>(R.id.tv_menu).performClick()
        // Robolectric records the latest popup menu. Its listener is called directly with the
        // intro meetings item.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.menu_intro_meetings))
        // The upcoming section being shown means the meetings view is in place.
        idleUntil { dashboard.findViewById<View>(R.id.ll_upcoming_layout_view)?.isShown == true }
        // the screen asks twice as it opens (created, then resumed): both answers are in before the test searches
        backend.awaitQuiet { shadowOf(android.os.Looper.getMainLooper()).idle() }
        return dashboard
    }

    private fun names(screen: DashboardActivity, list: Int): List<String> {
        val rv = screen.findViewById<RecyclerView>(list)
        // A hidden list counts as empty, so a section the filter hides compares equal to an empty
        // list.
        if (!rv.isShown) return emptyList()
        return (0 until rv.childCount).map {
            rv.getChildAt(it).findViewById<TextView>(R.id.tv_intro_meeting_user_name).text.toString()
        }
    }

    private fun upcoming(screen: DashboardActivity) = names(screen, R.id.rv_intro_meeting_list)
    private fun past(screen: DashboardActivity) = names(screen, R.id.rv_intro_past_meeting_list)

    /** Opens the filter screen from the list, lets [choose] set it, applies it and hands the result back. */
    private fun filter(screen: DashboardActivity, choose: (IntroMeetingFiltersActivity) -> Unit) {
        screen.findViewById<View>(R.id.btn_intro_meeting_more_filter).performClick()
        // The request is only peeked, so it stays queued for follow. Its intent is kept to route
        // the result back later.
        val started = shadowOf(screen).peekNextStartedActivityForResult()
        val filters = follow(screen, IntroMeetingFiltersActivity::class.java).get()
        choose(filters)
        // Lets the filter screen run what it has posted before apply is pressed.
        idleUntil { true }
        filters.findViewById<View>(R.id.btn_intro_filter_apply).performClick()
        assertTrue(filters.isFinishing)
        // The result the filter screen set is delivered to the dashboard under the original
        // request.
        shadowOf(screen).receiveResult(started.intent, shadowOf(filters).resultCode, shadowOf(filters).resultIntent)
    }

    @Test
    fun listSearchStatusAndDateFiltersAndClear() {
        val screen = openMeetings()
        // The seed has two upcoming meetings and one past meeting.
        idleUntil { upcoming(screen).size == 2 }
        assertEquals(listOf("Owen Price", "Marta Kowalska"), upcoming(screen))
        assertEquals(listOf("Grace Okafor"), past(screen))

        val search = screen.findViewById<EditText>(R.id.tvSearch)
        search.setText("marta")
        // The search is triggered through the keyboard's search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { upcoming(screen) == listOf("Marta Kowalska") && past(screen).isEmpty() }

        // Status index 3 is expected to be Cancelled, as the row's status below and the reopened
        // spinner confirm.
        filter(screen) { it.findViewById<Spinner>(R.id.sp_intro_filter_status).setSelection(3) }
        idleUntil { upcoming(screen) == listOf("Marta Kowalska") && past(screen).isEmpty() }
        assertTrue(screen.findViewById<View>(R.id.layout_intro_meeting_filter_applied).isShown)
        assertEquals("Cancelled", screen.findViewById<RecyclerView>(R.id.rv_intro_meeting_list).getChildAt(0)
            .findViewById<TextView>(R.id.tv_intro_meeting_status).text.toString())

        // the filter reopens as it was applied; reset, then a date: the day of Owen's meeting
        val owensDay = LocalDate.now(ZoneId.of("Europe/London")).plusDays(3)
        filter(screen) { filters ->
            assertEquals("Cancelled", filters.findViewById<Spinner>(R.id.sp_intro_filter_status).selectedItem)
            filters.findViewById<View>(R.id.btn_intro_filter_reset).performClick()
            filters.findViewById<View>(R.id.tv_intro_filter_select_date).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePicker months count from 0, hence monthValue minus 1.
            picker.updateDate(owensDay.year, owensDay.monthValue - 1, owensDay.dayOfMonth)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Reset cleared the status, so only the date filters now and Owen's meeting alone remains.
        idleUntil { upcoming(screen) == listOf("Owen Price") }

        screen.findViewById<View>(R.id.img_intro_meeting_clear_filter).performClick()
        // Clearing the filter restores both lists in full and hides the applied-filter bar.
        idleUntil { upcoming(screen).size == 2 && past(screen).size == 1 }
        assertFalse(screen.findViewById<View>(R.id.layout_intro_meeting_filter_applied).isShown)
    }

    @Test
    fun meetingFromTheListGoesIntoTheCalendarAndOut() {
        val screen = openMeetings()
        idleUntil { upcoming(screen).size == 2 }
        // Row 0 is Owen Price, the first upcoming meeting.
        screen.findViewById<RecyclerView>(R.id.rv_intro_meeting_list).getChildAt(0).performClick()
        val detail = follow(screen, IntroMeetingDetailActivity::class.java).get()
        assertEquals("Owen Price", detail.findViewById<TextView>(R.id.tv_intro_meeting_detail_client_name).text.toString())
        assertEquals("Scheduled", detail.findViewById<TextView>(R.id.tv_intro_meeting_detail_status).text.toString())
        assertEquals("10:30", detail.findViewById<TextView>(R.id.tv_intro_meeting_detail_time).text.toString())
        assertEquals("14 Orchard Road, Headingley, Leeds, LS6 3HN",
            detail.findViewById<TextView>(R.id.tv_intro_meeting_detail_address).text.toString())

        // without the permission it is asked for, and a refusal is explained
        detail.findViewById<View>(R.id.btn_intro_meeting_detail_add_to_calender).performClick()
        // 100 is the request code the detail screen uses when asking for the calendar permission.
        assertEquals(100, shadowOf(detail).lastRequestedPermission.requestCode)
        // -1 is PackageManager.PERMISSION_DENIED, fed back as the user's refusal.
        detail.onRequestPermissionsResult(100, arrayOf(Manifest.permission.READ_CALENDAR), intArrayOf(-1))
        assertEquals(detail.getString(R.string.msg_add_remove_Calendar), shownDialog()!!.message())

        // With both calendar permissions granted, the second tap adds the event without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        detail.findViewById<View>(R.id.btn_intro_meeting_detail_add_to_calender).performClick()
        val calendar = shadowOf(detail.contentResolver)
        val event = calendar.insertStatements.single { it.uri == CalendarContract.Events.CONTENT_URI }
        assertEquals("You have intro meeting with Owen Price", event.contentValues.getAsString(CalendarContract.Events.TITLE))
        // Two reminders are inserted for the one event.
        assertEquals(2, calendar.insertStatements.count { it.uri == CalendarContract.Reminders.CONTENT_URI })
        assertEquals(detail.getString(R.string.msg_events_added), shownDialog()!!.message())
        val remove = detail.findViewById<View>(R.id.btn_intro_meeting_detail_remove_from_calender)
        assertTrue(remove.isShown)

        remove.performClick()
        // Pressing the confirm dialog's positive button performs the removal.
        press(shownDialog()!!)
        // The event is deleted through a URI under the events table, and the add and remove
        // buttons swap back.
        assertTrue(calendar.deletedUris.any { it.toString().startsWith(CalendarContract.Events.CONTENT_URI.toString()) })
        assertEquals(detail.getString(R.string.msg_event_removed), shownDialog()!!.message())
        assertTrue(detail.findViewById<View>(R.id.btn_intro_meeting_detail_add_to_calender).isShown)
        assertFalse(remove.isShown)
    }

    @Test
    fun meetingFromANotificationIsFetchedByItsId() {
        signInAsAlice()
        // Only an id is given, as a notification does, so the screen fetches the meeting itself.
        val detail = Robolectric.buildActivity(
            IntroMeetingDetailActivity::class.java, IntroMeetingDetailActivity.launchActivity(app, id = 602)
        ).setup().get()
        idleUntil { detail.findViewById<TextView>(R.id.tv_intro_meeting_detail_client_name).text.isNotEmpty() }
        assertEquals("Marta Kowalska", detail.findViewById<TextView>(R.id.tv_intro_meeting_detail_client_name).text.toString())
        assertEquals("Cancelled", detail.findViewById<TextView>(R.id.tv_intro_meeting_detail_status).text.toString())
        // a cancelled meeting offers neither the calendar nor a message
        assertFalse(detail.findViewById<View>(R.id.btn_intro_meeting_detail_add_to_calender).isShown)
        assertFalse(detail.findViewById<View>(R.id.btn_message_carer).isShown)

        // 999 is not seeded, so the failed fetch shows the server-error message and leaves the
        // name empty.
        val other = Robolectric.buildActivity(
            IntroMeetingDetailActivity::class.java, IntroMeetingDetailActivity.launchActivity(app, id = 999)
        ).setup().get()
        idleUntil { shownDialog() != null }
        assertEquals(other.getString(R.string.internal_server_error), shownDialog()!!.message())
        assertEquals("", other.findViewById<TextView>(R.id.tv_intro_meeting_detail_client_name).text.toString())
    }
}
