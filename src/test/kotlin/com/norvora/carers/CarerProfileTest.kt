/*
 * Drives the carer profile screen from the dashboard's carer list and checks what it shows: the
 * hourly rate, the recommendation names in order, the intro video handed to a full-screen player,
 * the full recommendations list behind "show more", and the message for a deleted carer.
 * openGracesProfile chains the steps most tests need: load the dashboard, click a row, build the
 * ProfileActivity that click started, then wait for the name to bind. Backend state changed before
 * the screen opens, such as an added review or a deleted flag, is what the profile then loads, so
 * those edits must come first.
 */
package com.norvora.carers

import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.example.videoplayer.AndExoPlayerView
import com.norvora.R
import com.norvora.stubs.backend.obj
import com.norvora.ui.activities.FullScreenVideoActivity
import com.norvora.ui.activities.MoreRecommendationListActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.testing.shown
import com.norvora.testing.click
import com.norvora.testing.text
import com.norvora.testing.message
import com.norvora.testing.press
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

/** A carer's profile from the carer list, the intro video, all recommendations. */
class CarerProfileTest : CarerTest() {

    /**
     * Lays the list out on a tall 1080 by 20000 surface so every row is bound as a child view,
     * then reads the TextView [id] from each child in position order; a row without that id would
     * throw.
     */
    private fun RecyclerView.texts(id: Int): List<String> {
        measure(0, 0); layout(0, 0, 1080, 20000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun openGracesProfile(): ProfileActivity {
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        // The row click only queues an intent; started() builds the profile from it, and the wait
        // on the name covers the asynchronous load, since setup returns before the carer data
        // arrives.
        dashboard.row("Grace O").performClick()
        val profile = started(dashboard, ProfileActivity::class.java)
        idleUntil { profile.text(R.id.txtUserName) == "Grace O" }
        return profile
    }

    @Test
    fun profileFromTheListAndItsIntroVideo() {
        val profile = openGracesProfile()
        assertEquals("£22.50 per hour", profile.text(R.id.tv_day_time_rate))
        assertEquals(listOf("Tom R", "Margaret H"),
            profile.findViewById<RecyclerView>(R.id.rv_recommend_carer_list).texts(R.id.tv_carer_recommendation_name))
        assertTrue(profile.shown(R.id.fl_video_preview))

        // Tapping the preview starts the full-screen player activity, which started() picks out of
        // the queued intents.
        profile.click(R.id.video_view)
        val video = started(profile, FullScreenVideoActivity::class.java)
        val player = video.findViewById<AndExoPlayerView>(R.id.andExoPlayerView)
        // The stand-in plays the URL on the platform's VideoView (with the request headers, so read its field).
        val uri = VideoView::class.java.getDeclaredField("mUri").apply { isAccessible = true }.get(player.videoView)
        // The URL is the test backend's base URL plus carer 101's intro path, and the shadow's
        // START state shows playback was begun, not just prepared.
        assertEquals(backend.baseUrl + "media/carers/101/intro.mp4", uri.toString())
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).currentVideoState)
    }

    @Test
    fun allRecommendationsFromShowMore() {
        // The added review for carer 101 gives her three in all, enough for the show-more link; it
        // is expected first on the full list, ahead of the two seeded ones.
        backend.state.list("reviews").add(obj("review_id" to 4, "carer_id" to 101, "user_id" to 502,
            "client_name" to "David H", "rating" to 5, "comment" to "Kind and very organised.", "date" to "2024-06-01"))
        val profile = openGracesProfile()
        assertTrue(profile.shown(R.id.tv_recommend_show_more_recommendations))
        profile.click(R.id.tv_recommend_show_more_recommendations)
        val all = started(profile, MoreRecommendationListActivity::class.java)
        val list = all.findViewById<RecyclerView>(R.id.rv_review_details_carer_list)
        // The full list fills after its own request, so the test waits for the count of three
        // before reading names.
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("David H", "Tom R", "Margaret H"), list.texts(R.id.tv_carer_recommendation_name))
    }

    @Test
    fun deletedCarerShowsTheMessageAndCloses() {
        carer(103).addProperty("is_deleted", true)
        // Carer 103 is flagged deleted and the profile is launched straight from its intent, since
        // a deleted carer does not appear in the list to click.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java,
            ProfileActivity.launchProfileActivity(app, "Marta", 103)).setup().get()
        val alert = awaitAlert()
        assertEquals("Marta K is no longer on Norvora, so this profile can't be shown.", alert.message)
        // Pressing the alert's default button must close the profile as well as the dialog.
        alert.press()
        assertTrue(profile.isFinishing)
    }
}
