/*
 * Shows a dialog that collects a free-text reason and hands it to a DeleteReason callback.
 * newInstance stores the callback in the companion before it creates the dialog. onViewCreated
 * binds the text field and the apply button, sets the width to 90 percent and gives the window a
 * rounded background. Pressing apply hides the keyboard, dismisses the dialog and passes the
 * entered text to the stored callback.
 */
package com.norvora.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.norvora.R
import com.norvora.base.utils.hideKeyboardFrom
import com.norvora.base.utils.setWidthPercent
import com.norvora.ui.activities.BaseActivity

class DeleteReasonPopup : DialogFragment(), View.OnClickListener {

    private lateinit var mEtMessage: EditText
    private lateinit var mBtnApply: Button


    /**
     * onSubmitDelete receives the raw text, which can be empty because nothing checks it.
     */
    interface DeleteReason {
        fun onSubmitDelete(reason: String)
    }

    companion object {
        /**
         * Held in the companion, so every instance shares one callback. It is cleared when the
         * dialog is destroyed, unless that is for a configuration change.
         */
        var deleteReason: DeleteReason? = null

        @JvmStatic
        fun newInstance(deleteReason: DeleteReason): DeleteReasonPopup {
            // Calling newInstance again before a submit replaces the earlier callback.
            this.deleteReason = deleteReason
            return DeleteReasonPopup()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_delete_reason_popup, container, false)
    }

    private fun initUI(view: View) {
        mEtMessage = view.findViewById(R.id.et_reason)
        mBtnApply = view.findViewById(R.id.btnApply)
    }

    private fun setListeners() {
        // The fragment itself is the listener, and onClick picks the action by view id.
        mBtnApply.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        setListeners()
        this.setWidthPercent(90)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.rounded_border)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnApply -> {
                submitData()
            }

            else -> {}
        }
    }

    private fun submitData() {
        (requireActivity() as BaseActivity).hideKeyboardFrom(mEtMessage)
        dismiss()
        // The safe call means that a cleared callback drops the reason without error.
        deleteReason?.onSubmitDelete(mEtMessage.text.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // activity may be null here, and != true treats that as not changing configuration, so the
        // callback is cleared.
        if (activity?.isChangingConfigurations != true) {
            deleteReason = null
        }
    }

}
