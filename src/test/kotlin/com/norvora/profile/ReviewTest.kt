/*
 * Drives the carer review flow from two entry points: the dashboard menu, or a carer id passed at
 * start-up that opens the dialog directly. The helpers build on each other. reviews finds the
 * recommend-carer fragment, carerRows reads its list rows, carer picks one row by its displayed
 * name, and reviewDialog finds the rating dialog among that fragment's child fragments. Each click
 * is followed by an idle step so that posted work runs before the next check. Results are checked
 * both on screen and in the backend's carer_ratings list.
 */
package com.norvora.profile

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.objects
import com.norvora.stubs.backend.str
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.fragments.RatingAndReviewDialogFragment
import com.norvora.ui.fragments.RecommendCarerFragment
import com.norvora.testing.text
import com.norvora.testing.message
import com.norvora.dashboard.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rate and review a carer, from the dashboard menu or a review request's notification (carer_id). */
class ReviewTest : DashboardMenuTest() {

    /**
     * Every rating that reached the backend, as JSON objects; the list stays empty while the app
     * refuses a submit.
     */
    private fun ratings() = backend.state.list("carer_ratings").objects()

    /**
     * Null when the dashboard shows another screen. The row helpers then return an empty list
     * instead of throwing.
     */
    private fun DashboardActivity.reviews(): RecommendCarerFragment? = screen() as? RecommendCarerFragment

    private fun DashboardActivity.carerRows(): List<View> =
        reviews()?.view?.findViewById<RecyclerView>(R.id.rv_recommend_carer_list)?.rows() ?: emptyList()

    /**
     * single throws if no row shows the name, and also if more than one row does.
     */
    private fun DashboardActivity.carer(name: String): View =
        carerRows().single { it.text(R.id.tv_recommend_carer_name) == name }

    /**
     * Null until the dialog fragment is attached and has a view; singleOrNull also gives null if
     * two such dialogs exist.
     */
    private fun DashboardActivity.reviewDialog(): View? = reviews()?.childFragmentManager?.fragments
        ?.filterIsInstance<RatingAndReviewDialogFragment>()?.singleOrNull()?.view

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        // The condition is already true, so this wait only gives queued work one chance to run
        // after the click.
        idleUntil { true }
    }

    @Test
    fun carerRatedAndReviewedFromTheMenu() {
        val dashboard = openDashboard()
        dashboard.menu(R.id.menu_recommend_carer)
        // The rows load asynchronously, so the test waits until exactly three are bound before
        // picking one by name.
        idleUntil { dashboard.carerRows().size == 3 }
        val grace = dashboard.carer("Grace O")
        // A carer with no reviews yet labels the add button with submit_first_review.
        assertEquals(dashboard.getString(R.string.submit_first_review), grace.text(R.id.btn_recommend_carer_add_review))

        grace.click(R.id.btn_recommend_carer_add_review)
        val review = dashboard.reviewDialog()!!
        assertEquals("Recommend and rate Grace O", review.text(R.id.tv_rating_dialog_title))
        // Choosing very good is stored as given_rating 2, as asserted below.
        review.click(R.id.ll_rating_dialog_very_good)
        review.findViewById<EditText>(R.id.edt_rating_dialog_comments).setText("Kind, patient and always on time.")
        review.click(R.id.btn_rating_dialog_submit)
        val thanks = awaitAlert()
        assertEquals("Thank you for reviewing Grace O.", thanks.message)
        val rating = ratings().single()
        assertEquals(101, rating.int("carer_id"))
        assertEquals(2, rating.int("given_rating"))
        assertEquals("Kind, patient and always on time.", rating.str("comment"))

        // OK returns to a new dashboard, where the review is listed
        thanks.press()
        assertTrue(dashboard.isFinishing)
        val home = awaitActivity(dashboard, DashboardActivity::class.java)
        home.menu(R.id.menu_recommend_carer)
        idleUntil { home.carerRows().size == 3 }
        // After one review, the count text is number_of_ratings_given formatted with "1", and the
        // button switches to add_new_review.
        assertEquals(dashboard.getString(R.string.number_of_ratings_given, "1"), home.carer("Grace O").text(R.id.tv_recommend_carer_review_given_count))
        assertEquals(dashboard.getString(R.string.add_new_review), home.carer("Grace O").text(R.id.btn_recommend_carer_add_review))
    }

    @Test
    fun notificationOpensTheCarersReviewWhichNeedsARatingAndAComment() {
        // a review request's notification names the carer: the dialog opens for Owen
        val dashboard = openDashboard(carerId = 102)
        // The dialog opens by itself once the carer id is handled, so the test waits for it
        // instead of clicking.
        idleUntil { dashboard.reviewDialog() != null }
        val review = dashboard.reviewDialog()!!
        assertEquals("Recommend and rate Owen P", review.text(R.id.tv_rating_dialog_title))

        // Checks run in order. A missing rating is refused first, then an empty comment, and
        // neither attempt reaches the backend.
        review.click(R.id.btn_rating_dialog_submit)
        assertEquals(dashboard.getString(R.string.err_select_rating), toast())
        review.click(R.id.ll_rating_dialog_good)
        // A comment made only of spaces counts as empty for the comment check.
        review.findViewById<EditText>(R.id.edt_rating_dialog_comments).setText("   ")
        review.click(R.id.btn_rating_dialog_submit)
        assertEquals(dashboard.getString(R.string.err_comments), toast())
        assertTrue(ratings().isEmpty())

        // the server's refusal is shown: the carer has left meanwhile
        backend.state.list("carers").remove(backend.state.first("carers", "carer_id", 102))
        review.findViewById<EditText>(R.id.edt_rating_dialog_comments).setText("Very helpful.")
        review.click(R.id.btn_rating_dialog_submit)
        // The alert shows the server's refusal text as is, and nothing is added to carer_ratings.
        assertEquals("That carer was not found.", awaitAlert().message)
        assertTrue(ratings().isEmpty())
    }
}
