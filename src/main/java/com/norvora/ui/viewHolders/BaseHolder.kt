/*
 * Generic RecyclerView holder base where subclasses bind a nullable MODEL at a position, and the
 * click callback does nothing by default.
 */
package com.norvora.ui.viewHolders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseHolder<MODEL>(
    itemView: View,
    open val clickListener: (view: View, id: Int, position: Int, item: MODEL) -> Unit = { _, _, _, _ -> }
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(bindingData: MODEL?, position: Int)
}
