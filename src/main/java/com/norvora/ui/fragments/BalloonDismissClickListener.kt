/*
 * Hides the given balloon when a view is clicked, but only if it is currently showing.
 */
package com.norvora.ui.fragments

import android.view.View
import com.skydoves.balloon.Balloon

internal class BalloonDismissClickListener(private val balloon: Balloon) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        if (balloon.isShowing) {
            balloon.dismiss()
        }
    }
}
