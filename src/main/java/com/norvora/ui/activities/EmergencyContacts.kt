/*
 * Fragment that lists the signed-in user's emergency contacts in a RecyclerView, fetched through
 * EmergencyViewModel. onViewCreated binds the views, reads the member-details flag, builds the
 * adapter, wires the add button, subscribes to the view model's LiveData and then requests the
 * list; onResume requests it again. The list observer fills the adapter, stores the server's
 * emergency limit and toggles the empty-state text, or shows an alert through the host
 * BaseActivity. The add and edit actions open AddEditEmergencyContactActivity with the current
 * marked count and that limit.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.requests.AddEditContactRequest
import com.norvora.base.networking.requests.EmergencyContactListRequest
import com.norvora.base.networking.responses.AddEditContactResponse
import com.norvora.base.networking.responses.EmergencyContactResponse
import com.norvora.base.utils.Utils
import com.norvora.base.utils.setVisible
import com.norvora.ui.adapters.OtherContactsAdapter
import com.norvora.ui.interfaces.MyCircleInterface
import com.norvora.ui.viewModels.EmergencyViewModel
import com.google.gson.Gson

class EmergencyContacts : Fragment(), MyCircleInterface {
    private var isFromMemberDetailsScreen = false
    private lateinit var mRVContacts: RecyclerView
    private lateinit var tvEmptyContact: TextView
    private lateinit var mBtnAddNew: Button
    private lateinit var tvTitleNotes: TextView
    private val gson = Gson()
    private lateinit var otherContactsAdapter: OtherContactsAdapter
    /**
     * Starts at 5 but is replaced by the server's enableEmergencyCount on each successful load,
     * falling to 0 when the response omits it; it is then passed to the add/edit screen as the
     * cap.
     */
    private var maxEmergencyCount: Int = 5
    private val emergencyViewModel: EmergencyViewModel by viewModels()


    companion object {
        fun launchEmergencyContactsActivity(
            context: Context,
            isFromMemberDetailsScreen: Boolean = false
        ): Intent {
            // Stores the flag under the same key that readIntentParams reads back from the
            // fragment arguments.
            return Intent(context, EmergencyContacts::class.java).also {
                it.putExtra("isFromMemberDetailsScreen", isFromMemberDetailsScreen)
            }
        }
    }

    /**
     * Order matters: initUI must bind mBtnAddNew before readIntentParams toggles it, and the flag
     * must be read before initAdapter passes it to the adapter. The adapter must exist before the
     * observers or the click listener touch it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        readIntentParams()
        initAdapter()
        setListener()
        addObserver()
        getData()
    }

    /**
     * Refetching here lets the list pick up changes saved in the add/edit activity once the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun addObserver() {
        requireActivity()?.let { activity ->
            emergencyViewModel?.showProgressbar?.observe(viewLifecycleOwner,
                { showProgress ->
                    requireActivity()?.let { (it as BaseActivity).showProgress(showProgress) }
                })

            // Example: status true, enableEmergencyCount 3, two contacts with one marked gives
            // maxEmergencyCount 3, updateCount(1, 3) and a hidden empty-state text. Status false
            // shows defaultMessage, or the internal error string when it is null.
            emergencyViewModel?.mEmergencyContactList?.observe(viewLifecycleOwner,
                { response ->
                    try {
                        if (response != null) {
                            //Emergency Contact Populate

                            if ((response.data as EmergencyContactResponse)?.status ?: false) {
                                maxEmergencyCount =
                                    (response.data as EmergencyContactResponse)?.data?.enableEmergencyCount
                                        ?: 0
                                otherContactsAdapter.setContainerDataList(
                                    (response.data as EmergencyContactResponse)?.data?.contactList
                                        ?: arrayListOf()
                                )
                                otherContactsAdapter.updateCount(
                                    getIsMarkedCount(
                                        (response.data as EmergencyContactResponse)?.data?.contactList
                                            ?: arrayListOf()
                                    ), maxEmergencyCount
                                )
                                tvEmptyContact.setVisible(
                                    otherContactsAdapter.getContainerDataList().isEmpty()
                                )
                            } else {
                                requireActivity()?.let { activity ->
                                    (activity as BaseActivity).createTextAlertDialog(
                                        activity,
                                        (response.data as EmergencyContactResponse)?.defaultMessage
                                            ?: getString(R.string.internal_server_error)
                                    )
                                }
                            }
                        } else {
                            requireActivity()?.let { activity ->
                                (activity as BaseActivity).createTextAlertDialog(
                                    activity, getString(R.string.internal_server_error)
                                )
                            }
                        }

                    } catch (e: Exception) {
                        // Any exception here, including a failed cast of response.data, is only
                        // printed, so the list keeps its previous contents.
                        e.printStackTrace()
                    }
                })
        }
    }

    private fun getData() {
        // The request is keyed only by the stored user id from Utils.getUserId.
        emergencyViewModel?.let { emergencyViewModel?.getEmergencyContacts(EmergencyContactListRequest(userId = Utils.getUserId())) }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_emergency_contact, container, false)
    }

    private fun readIntentParams() {
        this.arguments?.let {
            isFromMemberDetailsScreen = it.getBoolean("isFromMemberDetailsScreen", false)
        }
        // The add button is hidden when the screen is opened from member details.
        mBtnAddNew.setVisible(!isFromMemberDetailsScreen)
    }

    private fun initAdapter() {
        requireActivity()?.let { activity ->
            mRVContacts.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
            // The fragment is passed as the MyCircleInterface that receives row actions. The
            // trailing lambda ignores all four of its arguments.
            otherContactsAdapter =
                OtherContactsAdapter(this, isFromMemberDetailsScreen) { _, _, _, _ ->
                }
            mRVContacts.adapter = otherContactsAdapter
        }
    }

    private fun initUI(view: View?) {
        tvTitleNotes = view!!.findViewById(R.id.tvTitleNotes)
        tvEmptyContact = view!!.findViewById(R.id.tv_no_contacts)
        mRVContacts = view!!.findViewById(R.id.rv_contacts)
        mBtnAddNew = view!!.findViewById(R.id.add_new_contact)
        setTitleNotes()
    }

    private fun setTitleNotes() {
        // The bold span runs from the first match of the label to the end of the text. With a
        // 10-character note, bold starts at index 10, unless the label text also appears inside
        // the note, in which case indexOf returns that earlier position.
        val text = getString(R.string.label_contact_note) +
                getString(R.string.label_your_contact)
        val spanText = SpannableString(text)
        spanText.setSpan(
            StyleSpan(Typeface.BOLD), text.indexOf(getString(R.string.label_your_contact)),
            text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvTitleNotes.text = spanText
    }

    private fun setListener() {
        mBtnAddNew.setOnClickListener {
            requireActivity()?.let {
                // An empty JSON string tells the add/edit screen there is no existing contact to
                // prefill.
                startActivity(
                    AddEditEmergencyContactActivity.launchAddEditEmergencyContactActivity(it,
                        "",
                        getIsMarkedCount(otherContactsAdapter.getContainerDataList()),
                        maxEmergencyCount)
                )
            }

        }
    }

    /**
     * This screen takes no action for the circle callbacks left empty here.
     */
    override fun clickedAddToYourCircle(data: AddEditContactResponse.AddEditContact) {

    }

    override fun clickedOnWithdraw(data: AddEditContactResponse.AddEditContact) {

    }

    override fun clickedOnRemoveFromMyCircle(data: AddEditContactResponse.AddEditContact) {

    }

    override fun clickedOnApprove(data: AddEditContactResponse.AddEditContact) {
        // Resends the contact's current fields, including its emergency flag, as an add/edit
        // request for the current user.
        emergencyViewModel?.addEditContact(
            AddEditContactRequest(
                userId = Utils.getUserId(),
                contact_id = data.contact_id,
                name = data.name,
                email = data.email,
                mobile = data.mobile,
                is_emergency_contact = data.is_emergency_contact
            ), false
        )
    }

    override fun clickedOnReject(data: AddEditContactResponse.AddEditContact) {
    }

    override fun clickedOnEdit(data: AddEditContactResponse.AddEditContact) {
        // The contact is serialized with Gson so the add/edit screen can receive it as a string
        // extra.
        requireActivity()?.let { activity ->
            startActivity(
                AddEditEmergencyContactActivity.launchAddEditEmergencyContactActivity(activity,
                    gson.toJson(data),
                    getIsMarkedCount(otherContactsAdapter.getContainerDataList()),
                    maxEmergencyCount)
            )
        }

    }

    override fun clickedOnMoveOutFromTheirCircle(data: AddEditContactResponse.AddEditContact) {

    }

    /**
     * Counts contacts whose is_emergency_contact is true, e.g. flags [true, false, true] give 2
     * and an empty list gives 0.
     */
    fun getIsMarkedCount(dataList: List<AddEditContactResponse.AddEditContact>): Int {
        return dataList.filter { it.is_emergency_contact }.size
    }

}
