// Stand-in for com.example.videoplayer.AndExoPlayerView, the intro-video view of a local player module that is not
// published (ProfileActivity, FullScreenVideoActivity). Own code: a FrameLayout around the platform's VideoView,
// with the members those screens call; setSource plays the URL with the given request headers.
package com.example.videoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView

class AndExoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val videoView = VideoView(context)

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /** The player's own full-screen button; this view has none, so there is nothing to show or hide. */
    fun setShowFullScreen(showFullScreen: Boolean) {
    }

    /** Plays [source] (a URL) from the start, sending [headers] with the request; it starts once prepared. */
    fun setSource(source: String, headers: Map<String, String> = emptyMap()) {
        videoView.setVideoURI(Uri.parse(source), headers)
        videoView.start()
    }
}
