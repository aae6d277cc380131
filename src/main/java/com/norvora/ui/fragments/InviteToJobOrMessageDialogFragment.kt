/*
 * Shows a carer's name and rounded profile photo in a bottom sheet with a message box, then
 * reports either a send or a return to job selection. Arguments are read once in onViewCreated
 * after the views are bound, and the fields they fill feed both the labels and the callbacks. The
 * send button stays disabled while the message is empty, and every action ends with dismiss(). The
 * callback target is resolved on each use, so a recreated sheet reaches its parent fragment or
 * activity.
 */
package com.norvora.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.norvora.R
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.Utils
import com.norvora.ui.interfaces.BottomSheetDialogActionInterface
import com.norvora.ui.model.InviteToJobFlowModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Bottom sheet for sending a job invite with a message. The result is passed back only through the
 * listener supplied in the constructor, or, once the system has recreated the sheet, through the
 * host that showed it.
 */
class InviteToJobOrMessageDialogFragment(
    private val mListener: BottomSheetDialogActionInterface? = null
) : BottomSheetDialogFragment() {

    /**
     * Evaluated on every access: the constructor listener wins, else the parent fragment, else the
     * activity. The cast throws ClassCastException if that host doesn't implement
     * BottomSheetDialogActionInterface.
     */
    private val onSelectionOfJobOrInviteEvent
        get() = mListener ?: (parentFragment ?: requireActivity()) as BottomSheetDialogActionInterface

    private lateinit var mCarer: InviteToJobFlowModel
    /**
     * Job ids handed in through arguments, empty when the key is absent. They are passed on
     * unchanged when sending and copied into mCarer when going back.
     */
    private var mJobsIdList: ArrayList<Int> = arrayListOf()
    /**
     * When true the back arrow is hidden, so only closing or sending remain.
     */
    private var mIsSingleActiveJob = false

    private lateinit var mImgBack: ImageView
    private lateinit var mImgClose: ImageView
    private lateinit var mImgProfile: ImageView
    private lateinit var mTvPinnedInfo: TextView
    private lateinit var mTvProfileName: TextView
    private lateinit var mEdtMessage: EditText
    private lateinit var mBtnSendJobInvite: Button
    private lateinit var mPbImageProgress: ProgressBar

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Resizing lets the sheet move above the keyboard, which is asked to show as soon as the
        // dialog appears.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the rounded background is set directly on the root view.
        return View.inflate(requireContext(), R.layout.fragment_invite_to_job_or_message_dialog, null)
            .apply {
                setBackgroundResource(R.drawable.top_rounded_white_back)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        // Order matters: views must be bound before initData writes to them, and arguments must be
        // read before initData uses mCarer.
        readBundleData()
        initData()
        setListeners()
    }

    override fun getTheme() = R.style.NoBackgroundDialogTheme

    private fun initUI(view: View) {
        mImgBack = view.findViewById(R.id.img_dialog_back)
        mImgClose = view.findViewById(R.id.img_close)
        mImgProfile = view.findViewById(R.id.img_profile)
        mTvPinnedInfo = view.findViewById(R.id.tv_pinned_note)
        mTvProfileName = view.findViewById(R.id.tv_name)
        mEdtMessage = view.findViewById(R.id.edt_message)
        mBtnSendJobInvite = view.findViewById(R.id.btn_send_invitation)
        mPbImageProgress = view.findViewById(R.id.pb_profile_loading_progress)
    }

    private fun readBundleData() {
        val parser = Gson()
        // The "CARER" argument must hold the model as JSON, which Gson rebuilds through the
        // TypeToken.
        mCarer =
            parser.fromJson(arguments?.getString("CARER"), object : TypeToken<InviteToJobFlowModel>() {}.type)
        mJobsIdList = arguments?.getIntegerArrayList("JOB_INVITE_IDS") ?: arrayListOf()
        mIsSingleActiveJob = arguments?.getBoolean("IS_SINGLE_ACTIVE_JOB", false) ?: false
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        val carerName = getCarerName()
        mTvProfileName.text = carerName
        mTvPinnedInfo.text = getString(R.string.note_for_invite_job_info, carerName)
        // The photo stays hidden until Glide reports success, while the progress bar covers the
        // wait.
        mImgProfile.visibility = View.GONE
        // Starts disabled for an empty box, and the TextWatcher keeps this in step afterwards.
        mBtnSendJobInvite.isEnabled = mEdtMessage.text.toString().isNotEmpty()
        mImgBack.setVisible(!mIsSingleActiveJob)

        loadCarerProfile()
    }

    private fun loadCarerProfile() {
        Glide.with(this)
            .load(Utils.getGlideUrl(mCarer.carerProfileUrl))
            .timeout(30000)
            .fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(50)))
            .listener(object : RequestListener<Drawable> {
                // On failure only the spinner goes away, leaving the photo hidden. Returning false
                // lets Glide still handle the target as usual.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    mPbImageProgress.visibility = View.GONE
                    return false
                }

                // Returning false lets Glide set the drawable on mImgProfile itself.
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    mPbImageProgress.visibility = View.GONE
                    mImgProfile.visibility = View.VISIBLE
                    return false
                }
            })
            .into(mImgProfile)
    }

    // Without a display name, show the first name followed by the last name's initial
    private fun getCarerName(): String =
        if (mCarer.carerDisplayName.isEmpty()) {
            // Typed Any because it holds either a Char or an empty String, so a last name starting
            // with 'k' yields 'K'.
            val firstCharOfLastName: Any =
                if (mCarer.carerLastName.isNotEmpty()) mCarer.carerLastName[0].uppercaseChar() else ""
            getString(R.string.two_values, mCarer.carerFirstName, firstCharOfLastName)
        } else {
            mCarer.carerDisplayName
        }

    private fun setListeners() {
        mImgClose.setOnClickListener(onViewClick)
        mImgBack.setOnClickListener(onViewClick)
        mBtnSendJobInvite.setOnClickListener(onViewClick)
        mEdtMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mBtnSendJobInvite.isEnabled = mEdtMessage.text.toString().isNotEmpty()
            }
        })
    }

    private fun goBackToSelection() {
        // Replaces rather than appends, so the model carries exactly the ids this sheet received
        // before being sent back to the selection step.
        mCarer.jobsIdList.clear()
        mCarer.jobsIdList.addAll(mJobsIdList)
        onSelectionOfJobOrInviteEvent.goBackToJobSelection(mCarer)
        dismiss()
    }

    private fun sendInvitationToCarer() {
        // The message text is read at click time, and the button is only enabled when it is
        // non-empty.
        onSelectionOfJobOrInviteEvent.onSendingInvitationToCarer(mCarer, mJobsIdList, mEdtMessage.text.toString())
        dismiss()
    }

    /**
     * A property initialised at construction, so it exists before setListeners runs in
     * onViewCreated. Clicks on any other id are ignored.
     */
    private val onViewClick = View.OnClickListener {
        when (it.id) {
            R.id.btn_send_invitation -> {
                sendInvitationToCarer()
            }
            R.id.img_dialog_back -> {
                goBackToSelection()
            }
            R.id.img_close -> {
                dismiss()
            }
        }
    }
}
