/*
 * Plays one video from a URL passed in the launching Intent. The companion puts the URL into an
 * Intent extra; onCreate reads it back into mIntroVideo and then hands it to the player view,
 * along with a fixed User-Agent request header. readIntentParams must run before initUI, because
 * setSource uses the field that it fills.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norvora.R
import com.example.videoplayer.AndExoPlayerView
import java.util.HashMap

class FullScreenVideoActivity : BaseActivity() {

    private lateinit var mAndExoPlayerView: AndExoPlayerView
    private var mIntroVideo : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_video)
        readIntentParams()
        initUI()
    }

    private fun readIntentParams() {
        intent?.let {
            // A missing intent or extra leaves mIntroVideo as an empty string rather than null.
            mIntroVideo = it.getStringExtra(INTRO_VIDEO) ?: ""
        }
    }

    private fun initUI() {
        mAndExoPlayerView =  findViewById(R.id.andExoPlayerView)
        mAndExoPlayerView.setShowFullScreen(false)
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "NorvoraCare"
        mAndExoPlayerView.setSource(mIntroVideo, headers)
    }

    companion object {
        private const val INTRO_VIDEO = "intro_video"

        /**
         * Only builds and returns the Intent; the caller must start it.
         */
        fun launchTermsConditionDialogActivity(context: Context, introVideoUrl: String = ""): Intent {
            val intent = Intent(context, FullScreenVideoActivity::class.java)
            intent.putExtra(INTRO_VIDEO, introVideoUrl)
            return intent
        }
    }
}
