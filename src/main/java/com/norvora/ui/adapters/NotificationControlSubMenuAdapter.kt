/*
 * Holds one section's rows in mContainerDataList, which setContainerDataList replaces wholesale,
 * and binds each row to a SubMenuHolder. The holder reads the row at bind time, writes switch
 * changes back into that same ExpandSection object and then tells notificationMenuInterface. A tap
 * elsewhere on the row goes to clickListener.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.norvora.R
import com.norvora.base.networking.responses.ClientGetPreferenceNotificationResponse.ExpandSection
import com.norvora.ui.interfaces.NotificationMenuInterface

/**
 * The rows of one notification section: a name and a switch each. A switch tap stores the new
 * status on the row and reports it through clickedOnSubMenu.
 */
class NotificationControlSubMenuAdapter(
    private val notificationMenuInterface: NotificationMenuInterface,
    private val clickListener: (View?, Int, Int, ExpandSection) -> Unit
) : RecyclerView.Adapter<NotificationControlSubMenuAdapter.SubMenuHolder>() {

    private val mContainerDataList = ArrayList<ExpandSection>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubMenuHolder {
        return SubMenuHolder(parent)
    }

    override fun onBindViewHolder(holder: SubMenuHolder, position: Int) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mContainerDataList.size
    }

    /**
     * The list is copied, but the ExpandSection objects are shared, so a switch tap also changes
     * the objects the caller passed in.
     */
    fun setContainerDataList(containerDataList: List<ExpandSection>) {
        mContainerDataList.clear()
        mContainerDataList.addAll(containerDataList)
        notifyDataSetChanged()
    }

    inner class SubMenuHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notification_control_sub_menu, parent, false)
    ) {
        private val mTvName: TextView = itemView.findViewById(R.id.tv_sub_notification)
        private val mSwitch: SwitchMaterial = itemView.findViewById(R.id.sub_notification_switch)

        fun bindData(position: Int) {
            val row = mContainerDataList[position]
            mTvName.text = row.notificationName
            // Set before the listener is attached; setting isChecked from code does not fire an
            // OnClickListener, only a user tap does.
            mSwitch.isChecked = row.notificationStatus
            mSwitch.isEnabled = row.isEnable
            // Listeners are replaced on every bind, so a recycled holder reports for its current
            // row; a switch disabled because isEnable is false takes no taps.
            mSwitch.setOnClickListener {
                row.notificationStatus = mSwitch.isChecked
                notificationMenuInterface.clickedOnSubMenu(row)
            }
            // The position is captured at bind time and passed to clickListener along with the
            // row.
            itemView.setOnClickListener { clickListener(it, it.id, position, row) }
        }
    }
}
