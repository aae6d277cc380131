/*
 * Drives the emergency contacts list and its add and edit form against the stub backend, seeding
 * contacts for user 501 into the backend before the dashboard opens. Rows are read by forcing the
 * RecyclerView to lay all of them out, then found by name. Marks are ticked with tap so that the
 * app treats them as the user's press. The first test adds, edits and deletes a contact; the
 * second checks the form's field rules and the limit of five marked contacts, both on the form and
 * on the list.
 */
package com.norvora.profile

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.stubs.backend.bool
import com.norvora.stubs.backend.obj
import com.norvora.stubs.backend.str
import com.norvora.ui.activities.AddEditEmergencyContactActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.EmergencyContacts
import com.norvora.testing.type
import com.norvora.testing.text
import com.norvora.testing.message
import com.norvora.dashboard.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The emergency contacts, from the dashboard menu. */
class EmergencyContactsTest : DashboardMenuTest() {

    private fun addContact(name: String, mobile: String, marked: Boolean) {
        // contact_id comes from nextId, so each seeded contact gets its own id, in the order
        // contacts are added.
        backend.state.list("emergency_contacts").add(obj(
            "contact_id" to backend.state.nextId("emergency_contacts", "contact_id"), "user_id" to 501,
            "name" to name, "email" to "", "mobile" to mobile, "is_emergency_contact" to marked))
    }

    /**
     * Only user 501's rows, read fresh on each call.
     */
    private fun contacts() = backend.state.where("emergency_contacts", "user_id", 501)

    private fun DashboardActivity.contactRows(): List<View> =
        (screen() as? EmergencyContacts)?.view?.findViewById<RecyclerView>(R.id.rv_contacts)?.rows() ?: emptyList()

    /**
     * single fails when no row, or more than one, shows the name.
     */
    private fun DashboardActivity.contact(name: String): View = contactRows().single { it.text(R.id.tv_user_name) == name }

    /** A tap by the user: the app counts a mark only while the box is pressed. */
    private fun CheckBox.tap() {
        isPressed = true
        performClick()
        isPressed = false
        idleUntil { true }
    }

    private fun DashboardActivity.openContacts(count: Int) {
        menu(R.id.menu_emergency_contacts)
        // The wait ends on the expected row count, so the list has loaded before any row is read.
        idleUntil { contactRows().size == count }
    }

    @Test
    fun contactAddedEditedAndDeletedFromTheMenu() {
        addContact("Ben Morgan", "+447400111222", true)
        val dashboard = openDashboard()
        dashboard.openContacts(1)
        assertEquals("+447400111222", dashboard.contact("Ben Morgan").text(R.id.tv_contact))

        dashboard.click(R.id.add_new_contact)
        val add = awaitActivity(dashboard, AddEditEmergencyContactActivity::class.java)
        add.type(R.id.et_first_name, "Carol Price")
        add.type(R.id.et_email, "carol.price@example.com")
        add.type(R.id.et_mobile, "7400123456")
        add.findViewById<CheckBox>(R.id.cbMarkEmergency).tap()
        add.click(R.id.save)
        val added = awaitAlert()
        assertEquals("Carol Price has been added to your contacts.", added.message)
        added.press()
        assertTrue(add.isFinishing)
        val carol = contacts().single { it.str("name") == "Carol Price" }
        // The mobile was typed without a prefix as 7400123456 and is stored as +447400123456.
        assertEquals("+447400123456", carol.str("mobile"))
        assertEquals("carol.price@example.com", carol.str("email"))
        assertTrue(carol.bool("is_emergency_contact"))

        // back on the list, which reloads when it shows again
        dashboardController.pause().resume()
        idleUntil { dashboard.contactRows().size == 2 }
        dashboard.contact("Carol Price").findViewById<View>(R.id.tv_edit).performClick()
        val edit = awaitActivity(dashboard, AddEditEmergencyContactActivity::class.java)
        assertEquals("Carol Price", edit.text(R.id.et_first_name))
        // The edit form shows the stored number without +44 and with a space after the first four
        // digits.
        assertEquals("7400 123456", edit.text(R.id.et_mobile))
        assertTrue(edit.findViewById<CheckBox>(R.id.cbMarkEmergency).isChecked)

        // delete asks first: "No" keeps the contact, "Yes" removes it
        edit.click(R.id.delete_contact)
        // The negative button keeps the contact, so both rows remain.
        awaitAlert().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, contacts().size)
        edit.click(R.id.delete_contact)
        awaitAlert().press()
        idleUntil { edit.isFinishing }
        // Only the contact added in this test was removed.
        assertEquals(listOf("Ben Morgan"), contacts().map { it.str("name") })
    }

    @Test
    fun contactRulesAndAtMostFiveMarked() {
        (1..5).forEach { addContact("Contact $it", "+44740012340$it", true) }
        // Five marked contacts plus one unmarked make six rows, with the limit already reached.
        addContact("Sixth Person", "+447400123460", false)
        val dashboard = openDashboard()
        dashboard.openContacts(6)

        // the form, with five marked already: the box will not tick; then each field's rule
        dashboard.click(R.id.add_new_contact)
        val add = awaitActivity(dashboard, AddEditEmergencyContactActivity::class.java)
        val mark = add.findViewById<CheckBox>(R.id.cbMarkEmergency)
        mark.tap()
        // The box stays unticked, and a toast explains the limit.
        assertFalse(mark.isChecked)
        assertEquals(add.getString(R.string.msg_alert_max_contact), toast())
        fun refusedWith(message: Int) {
            add.click(R.id.save)
            val refusal = awaitAlert()
            assertEquals(add.getString(message), refusal.message)
            refusal.press()
        }
        refusedWith(R.string.msg_enter_name)
        add.type(R.id.et_first_name, "Dan Reed")
        add.type(R.id.et_email, "dan.reed@")
        // A malformed email is refused; emptying it moves the refusal on to the phone, so an empty
        // email passes the email check.
        refusedWith(R.string.msg_enter_valid_email)
        add.type(R.id.et_email, "")
        refusedWith(R.string.msg_enter_phone)
        add.type(R.id.et_mobile, "12345")
        refusedWith(R.string.msg_enter_valid_mobile)
        // None of the refused saves reached the backend.
        assertEquals(6, contacts().size)
        add.click(R.id.img_back2)

        // on the list: a sixth mark is refused; taking a mark off is saved
        val sixth = dashboard.contact("Sixth Person").findViewById<CheckBox>(R.id.img_select)
        sixth.tap()
        // On the list, a sixth mark is refused the same way.
        assertFalse(sixth.isChecked)
        assertEquals(dashboard.getString(R.string.msg_alert_max_contact), toast())
        dashboard.contact("Contact 1").findViewById<CheckBox>(R.id.img_select).tap()
        // Unmarking is saved to the backend even with the limit reached, and the test waits until
        // the change lands.
        idleUntil { !contacts().single { it.str("name") == "Contact 1" }.bool("is_emergency_contact") }
        // The refused mark was not saved.
        assertFalse(contacts().single { it.str("name") == "Sixth Person" }.bool("is_emergency_contact"))
    }
}
