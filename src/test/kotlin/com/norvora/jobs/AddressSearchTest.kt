/*
 * Checks the address search reached from step 3 of a guest's job post. search waits out the typing
 * delay, rows reads the laid-out result rows, and pick clicks one by its text. A query is refused
 * below 3 characters, gets a no-result message when nothing matches, or lists a group row. Picking
 * the group shows its addresses, and picking one of those finishes the screen with a result that
 * fills the step's address fields.
 */
package com.norvora.jobs

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.activities.SearchAddressActivity
import com.norvora.testing.AppTest
import com.norvora.testing.idleMain
import com.norvora.testing.click
import com.norvora.testing.text
import com.norvora.testing.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The UK address lookup of a guest's job post (step 3): fewer than 3 characters refused; a pick fills the address. */
class AddressSearchTest : AppTest() {

    /**
     * Advancing the main looper by 600 ms lets the debounced search run without real waiting.
     */
    private fun SearchAddressActivity.search(text: String) {
        findViewById<EditText>(R.id.etSearch).setText(text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the search waits for typing to pause
    }

    /**
     * Reads only the children the RecyclerView has laid out, so rows off screen are not counted.
     */
    private fun SearchAddressActivity.rows(): List<String> = findViewById<RecyclerView>(R.id.rv_search_address).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_address_text).text.toString() }
    }

    /**
     * The row must be among the laid-out children; an unknown text gives index -1, getChildAt
     * returns null, and the click throws.
     */
    private fun SearchAddressActivity.pick(row: String) {
        val list = findViewById<RecyclerView>(R.id.rv_search_address)
        list.getChildAt(rows().indexOf(row)).performClick()
        idleMain()
    }

    @Test
    fun findsAndPicksAnAddress() {
        val dashboard = dashboard()
        idleUntil { dashboard.findViewById<TextView>(R.id.tv_tell_us_your_need) != null }
        dashboard.click(R.id.tv_tell_us_your_need)
        val post = open(dashboard, PostNewJobActivity::class.java)
        post.stepOne()
        post.stepTwo()
        val three = post.stepThree()
        three.click(R.id.tv_search)
        // The search screen is built from the intent the job form started, so its result can be
        // handed back against the same request.
        val request = started(post, SearchAddressActivity::class.java)
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java, request).setup().get()

        search.search("or")
        idleUntil { search.findViewById<TextView>(R.id.tvNoAddress).isShown }
        assertEquals(text(R.string.not_enough_characters), search.findViewById<TextView>(R.id.tvNoAddress).text.toString())

        // "orchard rd" is long enough to search but finds nothing, while "orchard road" matches
        // one street group.
        search.search("orchard rd")
        idleUntil { search.findViewById<TextView>(R.id.tvNoAddress).text == text(R.string.no_address_found) }
        search.search("orchard road")
        idleUntil { search.rows().isNotEmpty() }
        assertEquals(listOf("Orchard Road, Leeds, LS6 3HN (3 Addresses)"), search.rows())

        // Picking the group row replaces the list with the group's three addresses, and the second
        // pick returns one of them.
        search.pick("Orchard Road, Leeds, LS6 3HN (3 Addresses)")
        idleUntil { search.rows().size == 3 }
        search.pick("14 Orchard Road, Headingley, Leeds, LS6 3HN")
        idleUntil { search.isFinishing }

        // The result is passed back to the job form by hand with the same request and code, which
        // runs the form's result handling.
        val result = shadowOf(search).resultIntent
        assertEquals(25, shadowOf(search).resultCode)
        shadowOf(post).receiveResult(request, 25, result)
        idleMain()
        // The picked line is split across street, second line, city and post code, and the post
        // code field is then locked.
        assertEquals("14 Orchard Road", three.find<EditText>(R.id.et_street_address).text.toString())
        assertEquals("Headingley", three.find<EditText>(R.id.et_street_address2).text.toString())
        assertEquals("Leeds", three.find<EditText>(R.id.et_city).text.toString())
        assertEquals("LS6 3HN", three.find<EditText>(R.id.et_post_code).text.toString())
        assertFalse(three.find<EditText>(R.id.et_post_code).isEnabled)
        assertEquals("14 Orchard Road, Headingley, Leeds, LS6 3HN", three.find<TextView>(R.id.tv_search).text.toString())
    }
}
