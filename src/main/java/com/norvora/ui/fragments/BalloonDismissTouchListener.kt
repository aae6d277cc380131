/*
 * Dismisses the given balloon on any touch if it is showing, ignoring the view and the motion
 * event it is passed.
 */
package com.norvora.ui.fragments

import android.view.MotionEvent
import android.view.View
import com.skydoves.balloon.Balloon

internal class BalloonDismissTouchListener(private val balloon: Balloon) :
    Function2<View, MotionEvent, Unit> {
    override fun invoke(view: View, motionEvent: MotionEvent) {
        if (balloon.isShowing) {
            balloon.dismiss()
        }
    }
}
