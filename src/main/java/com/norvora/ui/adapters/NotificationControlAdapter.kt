/*
 * Shows a list of notification preference sections, each with a name, an on/off switch, an
 * optional start/end time window set through time pickers, and a nested list of sub-rows.
 * setContainerDataList fills the adapter's lists and refreshes the view, and each holder's
 * bindData reads its row from mFilteredDataList. User edits are written straight into the bound
 * Section object, which is then handed to notificationMenuInterface.clickOnMainMenu, so the caller
 * receives the changed section. Taps on a whole row go to the constructor's click listener with
 * the row's view id, position and section.
 */
package com.norvora.ui.adapters

import android.app.TimePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.responses.ClientGetPreferenceNotificationResponse
import com.norvora.base.utils.getFormatTime
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.subOneHour
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.interfaces.NotificationMenuInterface
import com.google.android.material.switchmaterial.SwitchMaterial
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class NotificationControlAdapter(
    private val _context: Context,
    private val notificationMenuInterface: NotificationMenuInterface,
    _clickListener: (View?, Int, Int, ClientGetPreferenceNotificationResponse.Section) -> Unit
) :
    RecyclerView.Adapter<NotificationControlAdapter.NotificationControlHolder>() {

    private lateinit var mContext: Context
    /**
     * Rows are read from this list. In the shown code it always holds the same elements as
     * mContainerDataList, because both lists are only filled and cleared together.
     */
    private val mFilteredDataList = ArrayList<ClientGetPreferenceNotificationResponse.Section>()
    private val mContainerDataList = ArrayList<ClientGetPreferenceNotificationResponse.Section>()

    init {
        this.mContext = _context
    }

    private  val clickListener: ((View?, Int, Int, ClientGetPreferenceNotificationResponse.Section) -> Unit) = _clickListener

    /**
     * There is a single view type. Each holder gets the adapter's _context rather than
     * parent.context, and the time pickers and error dialogs use it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationControlHolder {
        return NotificationControlHolder(_context, parent, notificationMenuInterface)
    }

    override fun onBindViewHolder(holder: NotificationControlHolder, position: Int) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mFilteredDataList.size
    }

    /**
     * Declared inner so that bindData can read mFilteredDataList and onClick can reach the
     * adapter's clickListener.
     */
    inner class NotificationControlHolder(
        private val _context: Context,
        parent: ViewGroup, notificationMenuInterface: NotificationMenuInterface,
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_notification_control_main_list,
            parent, false
        )
    ), View.OnClickListener {

        private lateinit var notificationControlSubMenuAdapter: NotificationControlSubMenuAdapter
        private lateinit var mTvName: TextView
        private lateinit var mTvNotifyFor: TextView
        private lateinit var mTvStartTime: TextView
        private lateinit var mTvEndTime: TextView
        private lateinit var mRvSubMenu: RecyclerView
        /**
         * Holds the section from the latest bindData. The switch and time-picker lambdas read this
         * field when they run, not when they are made, so after a rebind they act on the new
         * section. onClick before any bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var mUrl: ClientGetPreferenceNotificationResponse.Section
        private lateinit var mSwitch: SwitchMaterial
        private var mPosition = 0
        private lateinit var mViewLine: View
        private lateinit var mViewActiveTime: ConstraintLayout
        private lateinit var mViewNotificationLine: View
        private lateinit var mViewContainerBackground: ConstraintLayout

        init {
            initView()
            itemView.setOnClickListener(this)
        }

        private fun initView() {
            mViewContainerBackground = itemView.findViewById(R.id.view_container_background)
            mViewLine = itemView.findViewById(R.id.view_notification)
            mViewNotificationLine = itemView.findViewById(R.id.view_notification_line)
            mTvNotifyFor = itemView.findViewById(R.id.tv_notify_me)
            mTvStartTime = itemView.findViewById(R.id.tv_start_time_value)
            mTvEndTime = itemView.findViewById(R.id.tv_end_time_value)
            mViewActiveTime = itemView.findViewById(R.id.view_notification_container)
            mTvName = itemView.findViewById(R.id.tv_notification)
            // The text appearance is applied first so that the setTextColor call after it sets the
            // final colour.
            mTvName.setTextAppearance(R.style.NavNunitoBoldWhite20)
            mTvName.setTextColor(_context.getColor(R.color.colorExtraLightBlack))
            mSwitch = itemView.findViewById(R.id.notification_switch)
            mRvSubMenu = itemView.findViewById(R.id.rv_sub_menu)
            // Sub menu item clicks are not handled here
            this.notificationControlSubMenuAdapter = NotificationControlSubMenuAdapter(
                notificationMenuInterface,
                clickListener = { _, _, _, _ -> })
            mRvSubMenu.layoutManager = LinearLayoutManager(
                NorvoraApp.INSTANCE,
                LinearLayoutManager.VERTICAL,
                false
            )
            mRvSubMenu.adapter = notificationControlSubMenuAdapter
        }

        /**
         * Each bind registers the listeners again, replacing those set for the section this holder
         * showed before.
         */
        fun bindData(position: Int) {
            mPosition = position
            mUrl = mFilteredDataList[mPosition]
            mTvName.text = mUrl.sectionName

            // The checked state is set here, before the click listener. setOnClickListener reacts
            // only to user clicks, so this line does not call clickOnMainMenu.
            mSwitch.isChecked = mUrl.notificationStatus

            /*
            * Sub  Menu Items
            * */

            notificationControlSubMenuAdapter.setContainerDataList(mUrl.expandRows)

            // The switch is enabled only when both isEnable and isSwitchEnable are true.
            mSwitch.isEnabled = if (mUrl.isEnable && mUrl.isSwitchEnable) {
                true
            } else {
                false
            }

            mSwitch.setOnClickListener {
                // After a click, isChecked already holds the new state, so the section takes the
                // toggled value before it is reported.
                mUrl.notificationStatus = mSwitch.isChecked
                notificationMenuInterface.clickOnMainMenu(mUrl)
            }

            mTvStartTime.setOnClickListener {
                val cal: Calendar = Calendar.getInstance()
                val hour: Int = cal.get(Calendar.HOUR_OF_DAY)
                val mins: Int = cal.get(Calendar.MINUTE)

                val tp = TimePickerDialog(
                    _context, { _, hour, mins ->
                        val date = SimpleDateFormat("MM/dd/yyyy").format(Date(System.currentTimeMillis()))
                        val format = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
                        val timeStamp = (format.parse("$date $hour:$mins:00").time /1000)

                        // A start is rejected if it is later than the value subOneHour returns for
                        // the current endTime. In that case the section stays as it was, and the
                        // cast requires the context to be a DashboardActivity.
                        if (timeStamp > mUrl.endTime.subOneHour()) {
                            (_context as DashboardActivity).createTextNonCancelableAlertDialog(
                                _context,
                                NorvoraApp.INSTANCE.getString(R.string.please_select_time_before_end),
                                null
                            )
                        } else {
                            // The section is updated and reported first, and only then does the
                            // label show the new time.
                            mUrl.startTime = timeStamp
                            notificationMenuInterface.clickOnMainMenu(mUrl)
                            mTvStartTime.text = updateTime(hour, mins)
                        }

                    }, hour, mins, false
                )
                tp.setTitle(_context.getString(R.string.select_time))
                tp.show()
            }

            mTvEndTime.setOnClickListener {
                val cal: Calendar = Calendar.getInstance()
                val hour: Int = cal.get(Calendar.HOUR_OF_DAY)
                val mins: Int = cal.get(Calendar.MINUTE)

                val tp = TimePickerDialog(
                    _context, { _, hour, mins ->
                        val date = SimpleDateFormat("MM/dd/yyyy").format(Date(System.currentTimeMillis()))
                        val format = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
                        val timeStamp = (format.parse("$date $hour:$mins:00").time /1000)

                        // For the end time, the picked time is passed through subOneHour and
                        // compared with startTime. The rejection message is the mirror of the
                        // start check.
                        val timeStampInHours = timeStamp.subOneHour()

                        if (timeStampInHours < mUrl.startTime) {
                            (_context as DashboardActivity).createTextNonCancelableAlertDialog(
                                _context,
                                NorvoraApp.INSTANCE.getString(R.string.please_select_time_after_start),
                                null
                            )
                        } else {
                            // endTime stores the picked timestamp itself, not the adjusted value
                            // used in the check above.
                            mUrl.endTime = timeStamp
                            notificationMenuInterface.clickOnMainMenu(mUrl)
                            mTvEndTime.text = updateTime(hour, mins)
                        }
                    }, hour, mins, false
                )
                tp.setTitle(_context.getString(R.string.select_time))
                tp.show()
            }

            // Position 0 shows the notification line, position 1 shows the "notify" label, and
            // every other position hides both.
            when (position) {
                0 -> {
                    mTvNotifyFor.setVisible(false)
                    mViewNotificationLine.setVisible(true)
                }

                1 -> {
                    mTvNotifyFor.setVisible(true)
                    mViewNotificationLine.setVisible(false)
                }

                else -> {
                    mTvNotifyFor.setVisible(false)
                    mViewNotificationLine.setVisible(false)
                }
            }

            // A positive startTime means the section has a time window. The time container is then
            // shown and the sub-menu hidden. When notifications are off, the container is dimmed
            // to half opacity and both time fields are disabled, so their pickers cannot open.
            if (mUrl.startTime > 0L) {
                mViewLine.setVisible(false)
                mViewContainerBackground.setBackgroundResource(R.drawable.rounded_border)
                if (mUrl.notificationStatus) {
                    mViewActiveTime.setVisible(true)
                    mViewActiveTime.isEnabled = true
                    mViewActiveTime.alpha = 1f
                    mTvStartTime.text = getFormatTime(mUrl.startTime)
                    mTvEndTime.text = getFormatTime(mUrl.endTime)
                    mTvStartTime.isEnabled = true
                    mTvEndTime.isEnabled = true
                } else {
                    mViewActiveTime.setVisible(true)
                    mViewActiveTime.isEnabled = false
                    mViewActiveTime.alpha = 0.5f
                    mTvStartTime.text = getFormatTime(mUrl.startTime)
                    mTvEndTime.text = getFormatTime(mUrl.endTime)
                    mTvStartTime.isEnabled = false
                    mTvEndTime.isEnabled = false
                }
                mRvSubMenu.setVisible(false)
            } else {

                // When there is no time window, section id 1 is shown as a plain rounded card with
                // no times and no sub-rows.
                if (mUrl.sectionId == 1) {
                    mViewLine.setVisible(false)
                    mViewContainerBackground.setBackgroundResource(R.drawable.rounded_border)
                    mViewActiveTime.setVisible(false)
                    mRvSubMenu.setVisible(false)
                } else {

                    // Other sections expand their sub-rows only if there is at least one row and
                    // notifications are on. The upper-rounded background then joins the card to
                    // the list below it. Otherwise the card keeps its upper-and-lower rounding.
                    if (mUrl.expandRows.size > 0 && mUrl.notificationStatus) {
                        mViewContainerBackground.setBackgroundResource(R.drawable.rounded_border_upper)
                        mViewLine.setVisible(true)
                        mRvSubMenu.setVisible(true)
                    } else {
                        mViewContainerBackground.setBackgroundResource(R.drawable.rounded_border_upper_down)
                        mViewLine.setVisible(false)
                        mRvSubMenu.setVisible(false)
                    }
                    mViewActiveTime.setVisible(false)

                }
            }


        }

        /**
         * Converts a 24-hour time to 12-hour text. For example, 0 gives "12 AM", 12 gives "12 PM",
         * 13 gives "1 PM", and 9 with 5 minutes gives "9:05 AM". Minutes are padded to two digits,
         * but hours are not.
         */
        private fun updateTime(hours: Int, mins: Int): String {
            var hours = hours
            val timeSet: String = if (hours > 12) {
                hours -= 12
                "PM"
            } else if (hours == 0) {
                hours += 12
                "AM"
            } else if (hours == 12) "PM" else "AM"
            val minutes = if (mins < 10) "0$mins" else mins.toString()

            return "$hours:$minutes $timeSet"
        }

        override fun onClick(v: View) {
            // Forwards the tapped view, its id, the bound position and the section to the
            // adapter's listener.
            return clickListener(v, v.id, mPosition, mUrl)
        }
    }

    /**
     * Replaces the contents of both lists with the given elements, so later changes to the
     * caller's list object do not reach the adapter. notifyDataSetChanged then redraws every row.
     */
    fun setContainerDataList(containerDataList: List<ClientGetPreferenceNotificationResponse.Section>) {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        mContainerDataList.addAll(containerDataList)
        mFilteredDataList.addAll(containerDataList)
        notifyDataSetChanged()
    }

    /**
     * Empties both lists, so getItemCount returns 0 and the list shows no rows.
     */
    fun clear() {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        notifyDataSetChanged()
    }
}
