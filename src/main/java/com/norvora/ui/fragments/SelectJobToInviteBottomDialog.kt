/*
 * A bottom sheet that lets the user tick active jobs, then reports the chosen job ids together
 * with the carer model to a listener. The carer and the job list arrive as JSON strings in the
 * arguments under CARER and ACTIVE_JOBS_LIST and are parsed with Gson. onViewCreated must bind the
 * views and attach the adapter before reading the arguments, because the parsed data is pushed
 * into that adapter. The adapter reports checkbox changes through mOnJobSelection, which maintains
 * mJobsIdList and enables Continue only while that list is non-empty.
 */
package com.norvora.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.responses.FetchActiveJobsResponse.ActiveJob
import com.norvora.ui.adapters.SelectJobToInviteAdapter
import com.norvora.ui.interfaces.BottomSheetDialogActionInterface
import com.norvora.ui.interfaces.SelectJobToInviteInterface
import com.norvora.ui.model.InviteToJobFlowModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SelectJobToInviteBottomDialog(private val mListener: BottomSheetDialogActionInterface? = null) :
    BottomSheetDialogFragment() {
    // Once the system has recreated the sheet, the host that showed it is the listener.
    private val onSelectionOfJobOrInviteEvent
        get() = mListener ?: (parentFragment ?: requireActivity()) as BottomSheetDialogActionInterface
    private lateinit var mRvJobList: RecyclerView
    private lateinit var mBtnContinue: Button
    private lateinit var mImgClose: ImageView
    private var mActiveJobsList: List<ActiveJob> = ArrayList()
    /**
     * Starts empty and is filled only through onSelectionOfJob callbacks.
     */
    private var mJobsIdList = ArrayList<Int>()
    private lateinit var mCarer: InviteToJobFlowModel

    private val mOnJobSelection: SelectJobToInviteInterface = object : SelectJobToInviteInterface {
        override fun onSelectionOfJob(data: ActiveJob, isChecked: Boolean) {
            if (isChecked) {
                // A job with a null id is added as 0, and ticking the same job twice adds its id
                // twice.
                mJobsIdList.add(data.id ?: 0)
            } else {
                data.id?.let {
                    // Kotlin resolves this to remove(element), so only the first matching id value
                    // is removed, not the item at that index.
                    mJobsIdList.remove(it)
                }

            }
            // For example, after one tick and one untick of the same job the list is empty and
            // Continue is disabled again.
            mBtnContinue.isEnabled = mJobsIdList.isNotEmpty()
        }

    }

    private val mOnViewClick: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.btn_continue_with_selected_job -> {
                // The listener receives the same mJobsIdList instance before the sheet is
                // dismissed.
                mCarer.let { onSelectionOfJobOrInviteEvent.onSelectionOfJobToInvite(it, mJobsIdList) }
                dismiss()
            }

            R.id.img_close -> {
                dismiss()
            }
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_select_job_to_invite_bottom_dialog, container, false)
        v.setBackgroundResource(R.drawable.top_rounded_grey_cornered_back)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        initAdapter()
        readBundleDataAndInitData()
        setListeners()
    }

    private fun setListeners() {
        mImgClose.setOnClickListener(mOnViewClick)
        mBtnContinue.setOnClickListener(mOnViewClick)
    }

    private fun readBundleDataAndInitData() {
        // The anonymous TypeToken subclasses capture the generic types so that Gson can build the
        // model and the list.
        mCarer = Gson().fromJson(arguments?.getString("CARER"), object : TypeToken<InviteToJobFlowModel>() {}.type)
            mActiveJobsList = Gson().fromJson(arguments?.getString("ACTIVE_JOBS_LIST"),
                object : TypeToken<List<ActiveJob>>() {}.type)
        (mRvJobList.adapter as SelectJobToInviteAdapter).setData(mActiveJobsList)
        // The carer's previously chosen ids are handed to the adapter so those rows can start
        // checked.
        if (mCarer.jobsIdList.isNotEmpty()) {
            (mRvJobList.adapter as SelectJobToInviteAdapter).setSelectedJobsIds(mCarer.jobsIdList)
        }

        mBtnContinue.text = getString(
                R.string.continue_button
        )
        // This reflects only the ids reported through onSelectionOfJob up to this point.
        mBtnContinue.isEnabled = mJobsIdList.isNotEmpty()
    }

    private fun initUI(view: View) {
        mImgClose = view.findViewById(R.id.img_close)
        mRvJobList = view.findViewById(R.id.rv_job_listing)
        mBtnContinue = view.findViewById(R.id.btn_continue_with_selected_job)
    }

    private fun initAdapter() {
        mRvJobList.adapter = SelectJobToInviteAdapter(mOnJobSelection)
        mRvJobList.layoutManager = LinearLayoutManager(requireContext())
        mRvJobList.setHasFixedSize(false)
        // Keeps up to 1000 off-screen item views cached instead of rebinding them.
        mRvJobList.setItemViewCacheSize(1000)
    }

    /**
     * Supplies the dialog theme; the rounded background itself is set on the root view in
     * onCreateView.
     */
    override fun getTheme() = R.style.NoBackgroundDialogTheme
}
