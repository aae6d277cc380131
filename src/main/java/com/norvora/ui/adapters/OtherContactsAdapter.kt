/*
 * Lists contacts and lets the user mark a limited number of them as emergency contacts. The host
 * fills rows with setContainerDataList and keeps markedCount and maxEmergencyCount in step through
 * updateCount. Every row holder reads and changes those two adapter fields, so checking a box in
 * one row decides whether another row may be checked. Checkbox changes are written onto the bound
 * AddEditContact and reported to clickedOnApprove, the edit label goes to clickedOnEdit, and row
 * taps go to clickListener.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.responses.AddEditContactResponse.AddEditContact
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.setVisible
import com.norvora.ui.interfaces.MyCircleInterface

class OtherContactsAdapter(
    private val myCircleInterface: MyCircleInterface,
    private val isFromMemberDetailsScreen: Boolean = false,
    private val clickListener:  ( view:View, id: Int, position:Int, data: AddEditContact?) -> Unit
) : RecyclerView.Adapter<OtherContactsAdapter.MemberListHolder>() {

    /**
     * Changed by one for each accepted user toggle and never recounted from the list, so only
     * updateCount brings it back in line with the data.
     */
    var markedCount = 0
    var maxEmergencyCount = 0

    /**
     * With both fields left at 0, the equality test in the checkbox listener sees the limit as
     * reached and rejects every new check.
     */
    fun updateCount(markedCount: Int, maxEmergencyCount: Int) {
        this.markedCount = markedCount
        this.maxEmergencyCount = maxEmergencyCount
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MemberListHolder {
        return MemberListHolder(parent, myCircleInterface)
    }

    override fun onBindViewHolder(
        holder: MemberListHolder,
        position: Int
    ) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mContainerDataList.size
    }

    private val mContainerDataList: ArrayList<AddEditContact> = ArrayList()

    /*set data to list and reset list*/
    fun setContainerDataList(containerDataList: List<AddEditContact>) {
        mContainerDataList.clear()
        mContainerDataList.addAll(containerDataList)
        notifyDataSetChanged()
    }

    /*get adpater list*/
    fun getContainerDataList(): ArrayList<AddEditContact> {
        // Returns the backing list itself, not a copy; changes made through it are not followed by
        // any notify call.
        return mContainerDataList
    }

    /*clear list*/
    fun clear() {
        mContainerDataList.clear()
        notifyDataSetChanged()
    }

    inner class MemberListHolder(parent: ViewGroup, private val myCircleInterface: MyCircleInterface) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_other_contacts,
                    parent,
                    false
                )
        ), View.OnClickListener {

        private lateinit var mTVEmail: TextView
        private lateinit var mTvContact: TextView
        private lateinit var mTvUserName: TextView
        private lateinit var mTvEdit: TextView

        private var mPosition = 0
        /**
         * Set in bindData and read by the click and checkbox listeners, which therefore rely on
         * the holder having been bound first.
         */
        private lateinit var mData: AddEditContact
        private lateinit var cbSelectEmergencyContact: AppCompatCheckBox

        init {
            initView()
            itemView.setOnClickListener(this)

            // The isPressed test ignores the programmatic isChecked in bindData, so recycling rows
            // neither changes counts nor calls the interface.
            cbSelectEmergencyContact.setOnCheckedChangeListener { compoundButton, b ->
                if (compoundButton.isPressed) {
                    if (b) {
                        // Example: with maxEmergencyCount 3 and markedCount 3, a new check is
                        // undone and a toast shown; with markedCount 2 it is accepted and
                        // markedCount becomes 3.
                        if (maxEmergencyCount == markedCount) {
                            // Clearing isPressed first makes the listener call fired by the next
                            // line fail the outer test, so the revert is not counted as a user
                            // uncheck.
                            compoundButton.isPressed = false
                            cbSelectEmergencyContact.isChecked = false
                            mData.is_emergency_contact = false
                            Utils.showToast(
                                parent.context,
                                parent.context.getString(R.string.msg_alert_max_contact)
                            )
                        } else {
                            mData.is_emergency_contact = b
                            myCircleInterface.clickedOnApprove(mData)
                            markedCount++
                        }
                        SharedPref.write("is_emergency_marked",true)

                    } else {
                        if(!b) {
                            mData.is_emergency_contact = b
                            myCircleInterface.clickedOnApprove(mData)
                            markedCount--
                            if (markedCount <= 0) {
                                SharedPref.write("is_emergency_marked", false)
                            }
                        }
                    }
                }
            }
        }

        private fun initView() {
            cbSelectEmergencyContact = itemView.findViewById(R.id.img_select)
            mTvContact = itemView.findViewById(R.id.tv_contact)
            mTvUserName = itemView.findViewById(R.id.tv_user_name )
            mTVEmail = itemView.findViewById(R.id.tv_email)
            mTvEdit = itemView.findViewById(R.id.tv_edit)
            mTvEdit.setVisible(!isFromMemberDetailsScreen)
        }

        fun bindData(position: Int) {
            mPosition = position
            mData = mContainerDataList[mPosition]
            // Null fields become empty text so a recycled row does not keep the previous contact's
            // values.
            mTvContact.setText(mData.mobile ?: "")
            mTvUserName.setText(mData.name ?: "" )
            mTVEmail.setText(mData.email ?: "" )
            mTvEdit.setOnClickListener { myCircleInterface.clickedOnEdit(mData) }

            cbSelectEmergencyContact.isChecked = mData.is_emergency_contact
        }

        override fun onClick(v: View) {
          // Only itemView uses this listener, so the id passed is the row's own view id.
          clickListener.invoke(v,v.id,mPosition,mData)
        }
    }
}
