/*
 * Follows a client from a dashboard opened as after sign-up with a care postcode, through the care
 * questionnaire, back to the carer list. The test ticks the first required-care chip, checks the
 * questionnaire row stored for user 501, and then checks the dashboard the questionnaire starts:
 * its hourly tab is selected, the search box holds the postcode, and the place picker is started
 * with the postcode as its query. started() skips any other activity queued in between.
 */
package com.norvora.carers

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.norvora.R
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.HelpUsFilterCarerActivity
import com.norvora.testing.idleMain
import com.norvora.testing.click
import com.norvora.testing.text
import com.norvora.testing.signInAsAlice
import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The "help us find a carer" questionnaire the dashboard opens after a sign-up with a care postcode. */
class HelpUsFindCarerTest : CarerTest() {

    @Test
    fun answersOpenTheCarerListForTheChosenCare() {
        signInAsAlice()
        // These two extras put the dashboard on the sign-up path, from which it starts
        // HelpUsFilterCarerActivity.
        val afterSignUp = DashboardActivity.launchDashboardActivity(app, fromPostCodeSearch = true, postCodeOFCareSeeker = "LS6 3HN")
        val first = Robolectric.buildActivity(DashboardActivity::class.java, afterSignUp).setup().get()
        val questions = started(first, HelpUsFilterCarerActivity::class.java)

        (questions.findViewById<ChipGroup>(R.id.chip_required_care).getChildAt(0) as Chip).isChecked = true
        questions.click(R.id.btnNext)
        // The answers are saved asynchronously; the wait is for exactly one stored row, whose
        // care_types for the first chip serialises as the JSON array [1].
        idleUntil { backend.state.list("care_questionnaires").size() == 1 }
        val stored = backend.state.list("care_questionnaires").single().asJsonObject
        assertEquals("[1]", stored.get("care_types").toString())
        assertEquals(501, stored.get("user_id").asInt)

        // "Hourly Day" alone is the hourly care type: the list opens on its tab, searching the postcode.
        idleUntil { questions.isFinishing }
        val list = started(questions, DashboardActivity::class.java)
        idleMain()
        assertTrue(list.findViewById<RadioButton>(R.id.btn_hourly).isChecked)
        assertEquals("LS6 3HN", list.text(R.id.tvSearch))
        // The new dashboard has also started the place picker for a result, seeded with the
        // postcode as its initial query.
        val picker = list.startedForResult(AutocompleteActivity::class.java)
        assertEquals("LS6 3HN", picker.getStringExtra(Autocomplete.EXTRA_INITIAL_QUERY))
    }
}
