/*
 * Lists training course names, one string per row. setData swaps in a whole new list and redraws
 * every row, and each holder looks up its name TextView once when it is created.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R

class TrainingCourseAdapter : RecyclerView.Adapter<TrainingCourseAdapter.ViewHolder>() {
    private val mList: MutableList<String> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.training_course_item, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mList[position])
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not affect the rows until setData is called again.
     */
    fun setData(list: List<String>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTvCourseName: TextView = itemView.findViewById(R.id.tv_training_course_name)

        fun bind(trainingCourse: String) {
            mTvCourseName.text = trainingCourse
        }
    }
}
