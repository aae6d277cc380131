/*
 * Shows permission and data disclosures, each row with an icon-bearing title and a description.
 * The host supplies rows through setData, which replaces the whole list and rebinds every row.
 * onBindViewHolder hands each UserPermissionsAndData to the holder's bind, which chooses the icon
 * from the item's image value.
 */
package com.norvora.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.enums.DisclosureImage
import com.norvora.base.networking.responses.ClientAppGetconfigResponse.UserPermissionsAndData

class PermissionAndDataAdapter(
    val context: Context
) : RecyclerView.Adapter<PermissionAndDataAdapter.PermissionDataViewHolder>() {
    /**
     * Created once from the constructor context and reused for every row inflated in
     * onCreateViewHolder.
     */
    val inflater: LayoutInflater = LayoutInflater.from(context)
    private val mList: MutableList<UserPermissionsAndData> = mutableListOf()

    class PermissionDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tv_permission_title)
        private val mTvDescription: TextView = itemView.findViewById(R.id.tv_permission_description)
        fun bind(data: UserPermissionsAndData) {
            mTvTitle.text = data.title
            // setCompoundDrawablePadding takes pixels, so this gap is 24 px at any screen density.
            mTvTitle.compoundDrawablePadding = 24
            // The image value is compared with each DisclosureImage value; EMAIL_NAME and EMAIL
            // share the email icon, and a value matching none sets no drawable, leaving the view's
            // current one.
            when (data.image) {
                DisclosureImage.CAMERA.value -> {
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_alt, 0, 0, 0)
                }
                DisclosureImage.LOCATION.value -> {
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_on, 0, 0, 0)
                }
                DisclosureImage.STORAGE.value -> {
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_storage, 0, 0, 0)
                }
                DisclosureImage.EMAIL_NAME.value -> {
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email, 0, 0, 0)
                }
                DisclosureImage.EMAIL.value -> {
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email, 0, 0, 0)
                }
                DisclosureImage.PHONE_NUMBER.value -> {
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_iphone, 0, 0, 0)
                }
                DisclosureImage.DOB.value -> {
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cake, 0, 0, 0)
                }
            }
            mTvDescription.text = data.description
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionDataViewHolder {
        return PermissionDataViewHolder(
            inflater.inflate(
                R.layout.permission_data_list_items, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: PermissionDataViewHolder, position: Int) {
        holder.bind(mList[position])
    }

    override fun getItemCount(): Int = mList.size

    fun setData(list: List<UserPermissionsAndData>) {
        // Copying the items in means later changes to the caller's list are not seen by the
        // adapter.
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

}
