/*
 * Draws a divider below each attached row of a RecyclerView except the last one, in the space
 * under that row's bottom margin.
 */
package com.norvora.base.utils

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider drawable under every row of a vertical list but the last.
 */
class DividerItemDecorator(private val mDivider: Drawable?) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no drawable nothing is drawn.
        val divider = mDivider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // childCount counts attached views only; with three attached rows, i runs over 0 and 1 and
        // draws two dividers, and with none the range is empty.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            // The divider spans the list's padded width and starts at the row's bottom margin
            // edge; it is intrinsicHeight pixels tall.
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
