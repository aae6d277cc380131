/*
 * Shows one notification row with its title, description, formatted date and read state. The read
 * state chooses between the unread marker and the menu, and sets the background colour. Views are
 * looked up once in init. Each bind stores the position and item that the item, menu and popup
 * click handlers read later. The menu's remove action and an item tap are reported through
 * NotificationItemInterface.
 */
package com.norvora.ui.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.base.utils.formatDateTime
import com.norvora.base.utils.setVisible
import com.norvora.ui.interfaces.NotificationItemInterface

class NotificationHolder(
    parent: ViewGroup,
    override val clickListener: (view: View, id: Int, position: Int, item: CarerNotificationListResponse.Notification) -> Unit,
    notificationItemInterface: NotificationItemInterface
) : BaseHolder<CarerNotificationListResponse.Notification>(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.item_notification_list, parent, false)
), View.OnClickListener {

    private var mPosition = 0
    private var notiItemInterface = notificationItemInterface
    /**
     * Assigned only when bind receives a non-null item, and the click handlers read it, so they
     * depend on an earlier bind.
     */
    private lateinit var mData: CarerNotificationListResponse.Notification
    private lateinit var mContainerView: ConstraintLayout
    private lateinit var mTvMenu: TextView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvDesc: TextView
    private lateinit var mTvDateTime: TextView
    private lateinit var mUnReadView: View

    init {
        initView()
        itemView.setOnClickListener(this)
    }

    private fun initView() {
        mUnReadView = itemView.findViewById(R.id.container_view)
        mTvMenu = itemView.findViewById(R.id.tv_menu)
        mTvTitle = itemView.findViewById(R.id.tv_title)
        mTvDesc = itemView.findViewById(R.id.tv_desc)
        mTvDateTime = itemView.findViewById(R.id.tv_date_time)
        mContainerView = itemView.findViewById(R.id.item_container)
    }

    override fun bind(bindingData: CarerNotificationListResponse.Notification?, position: Int) {

        // A null item leaves the views showing whatever the previous bind set.
        if (bindingData == null) return

        mPosition = position
        mData = bindingData

        mTvTitle.text = mData.notificaitonTitle
        mTvDesc.text = mData.notificationDesc
        mTvDateTime.text = mData.createdAt.formatDateTime

        // isRead 0 means unread: the marker is shown, the menu hidden and the background light
        // blue. Any other value shows the menu on the default colour.
        if (mData.isRead == 0) {
            mUnReadView.setVisible(true)
            mTvMenu.setVisible(false)
            mContainerView.setBackgroundColor(NorvoraApp.INSTANCE.getColor(R.color.colorBlueLight))
        } else {
            mUnReadView.setVisible(false)
            mTvMenu.setVisible(true)
            mContainerView.setBackgroundColor(NorvoraApp.INSTANCE.getColor(R.color.colorOnPrimary))
        }

        mTvMenu.setOnClickListener {

            // A new popup is built from the application context on each menu tap and anchored to
            // the menu text view.
            val menu = PopupMenu(NorvoraApp.INSTANCE, mTvMenu)
            menu.inflate(R.menu.recycler_item_menu_notification)
            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.remove -> {
                        notiItemInterface.clickedOnMenuRemove(mData)
                        return@setOnMenuItemClickListener true
                    }
                }
                return@setOnMenuItemClickListener false
            }
            menu.show()
        }

        // Replaces the holder-level click listener set in init
        itemView.setOnClickListener {
            // Reads the mData field at click time, so it always reports the most recently bound
            // item.
            notiItemInterface.clickOnItem(mData)
        }
    }

    /**
     * Passes the view, its id, and the position and item saved by the last bind to the callback
     * given in the constructor.
     */
    override fun onClick(v: View) {
        clickListener.invoke(v, v.id, mPosition, mData)
    }
}
