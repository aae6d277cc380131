/*
 * A bottom sheet where the user types a new preferred rate; it shows the platform fee and the
 * total to pay as they type, and hands the accepted value to the callback. onViewCreated binds the
 * views, attaches the listeners, parses the rate from the "JOB_RATE" argument and then fills the
 * field and labels. This order matters because the watcher is already attached when initData sets
 * the text, so the first breakdown is computed from the parsed rate. On confirm, the input is
 * checked against minimumRate before changeRate is called and the sheet is dismissed.
 */
package com.norvora.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.utils.addPrefix
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.interfaces.ChangeRateDialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * When no callback is given, a valid confirm only dismisses the sheet.
 */
class ChangeRateDialogFragment(private val onChangeRate: ChangeRateDialogInterface? = null) :
    BottomSheetDialogFragment() {

    private lateinit var mImgClose: ImageView
    private lateinit var mTvChangePreferredRateDesc: TextView
    private lateinit var mTvShiftType: TextView
    private lateinit var mTvPreferredRate: TextView
    private lateinit var mTvNorvoraFee: TextView
    private lateinit var mTvNorvoraFeeLabel: TextView
    private lateinit var mTvYouWillPay: TextView
    private lateinit var mEdtChangeRate: EditText
    private lateinit var mBtnConfirm: Button
    /**
     * Stays null when the argument is missing, because Gson returns null for a null JSON string;
     * the labels then show null values and the fee falls back to 10 percent.
     */
    private var mAdvertiseRate: CarerResponse.AdvertisedRate? = null

    override fun getTheme(): Int {
        return com.norvora.R.style.NoBackgroundDialogTheme
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // ADJUST_RESIZE shrinks the window so the sheet stays above the keyboard, and
        // STATE_ALWAYS_VISIBLE opens the keyboard when the sheet appears.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            View.inflate(requireContext(), com.norvora.R.layout.fragment_change_rate_dialog, null)
        view.setBackgroundResource(com.norvora.R.drawable.top_rounded_white_back)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        setClickListener()
        readBundleAndInitData()
        initData()
    }

    private fun initData() {
        //Add prefix
        mEdtChangeRate.addPrefix(getString(com.norvora.R.string.pound_symbol))

        //Set advertise rate amount to editText
        mEdtChangeRate.setText(mAdvertiseRate?.advertisedRateAmount)
        /**
         * Bold the description from "typical" up to "in your"
         * */
        val spannableString =
            SpannableString(getString(com.norvora.R.string.set_preferred_rate_desc))
        // Both phrases must exist in the string, with "typical" before "in your"; otherwise
        // indexOf gives -1 and setSpan throws. The span ends just before "in your", so that phrase
        // stays regular.
        val boldSpan = StyleSpan(Typeface.BOLD)
        spannableString.setSpan(
            boldSpan,
            spannableString.indexOf("typical"),
            spannableString.indexOf("in your"),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        mTvChangePreferredRateDesc.text = spannableString

        /**
         * Set norvora fee
         * */
        mTvNorvoraFeeLabel.text = getString(
            com.norvora.R.string.norvora_fee_label,
            mAdvertiseRate?.norvoraPlatformFeePercent
        )

        /**
         * Set shift type
         * */
        mTvShiftType.text = mAdvertiseRate?.rateTypeLabel
    }

    private fun initUI(view: View) {
        mImgClose = view.findViewById(com.norvora.R.id.img_change_rate_close)
        mTvChangePreferredRateDesc =
            view.findViewById(com.norvora.R.id.tv_change_preferred_rate_desc)
        mTvShiftType = view.findViewById(com.norvora.R.id.tv_change_rate_shift_type)
        mTvPreferredRate = view.findViewById(com.norvora.R.id.tv_your_preferred_rate_value)
        mTvNorvoraFee = view.findViewById(com.norvora.R.id.tv_norvora_fee_value)
        mTvYouWillPay = view.findViewById(com.norvora.R.id.tv_you_will_pay_value)
        mTvNorvoraFeeLabel = view.findViewById(com.norvora.R.id.tv_norvora_fee_label)
        mEdtChangeRate = view.findViewById(com.norvora.R.id.edt_change_rate)
        mBtnConfirm = view.findViewById(com.norvora.R.id.btn_confirm_update_new_preferred_rate)
    }

    private fun readBundleAndInitData() {
        val gson = Gson()
        this.mAdvertiseRate = gson.fromJson(
            arguments?.getString("JOB_RATE"),
            object : TypeToken<CarerResponse.AdvertisedRate>() {}.type
        )
    }

    private fun setClickListener() {
        mImgClose.setOnClickListener(onClickOfView)
        mBtnConfirm.setOnClickListener(onClickOfView)

        mEdtChangeRate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Each delete below changes the text and runs this method again, so trimming removes
            // one character per pass and every pass recalculates.
            override fun afterTextChanged(editable: Editable?) {
                // With a decimal point, at most two fraction digits are kept, so "12.345" becomes
                // "12.34". At most five integer digits are kept by deleting the last integer
                // digit, so "123456.5" becomes "12345.5".
                if(mEdtChangeRate.text.toString().contains(".")){
                    val length = mEdtChangeRate.text.toString().split(".")
                    if (length[1].length > 2) {
                        val l = mEdtChangeRate.text.toString().length
                        mEdtChangeRate.text.delete(l - 1, l)
                    }
                    if (length[0].length > 5) {
                        val l = length[0].length
                        mEdtChangeRate.text.delete(l - 1, l)
                    }
                }else{
                    // Without a decimal point, a sixth character is removed from the end, so
                    // "123456" becomes "12345".
                    val l = mEdtChangeRate.text.toString().length
                    if (l > 5) {
                        mEdtChangeRate.text.delete(l - 1, l)
                    }
                }
                //Set text
                calculateAmountAndSetText(
                    mEdtChangeRate.text.toString().removePrefix(getString(com.norvora.R.string.pound_symbol))
                )
            }

        })
    }


    /**
     * Handle on click event for UI elements
     * */
    private val onClickOfView = View.OnClickListener { view ->
        when (view.id) {
            // The confirm button and the close icon share this one listener, which branches on the
            // view id.
            com.norvora.R.id.btn_confirm_update_new_preferred_rate -> confirmSetPreferredRate()
            com.norvora.R.id.img_change_rate_close -> this.dismiss()
        }
    }

    private fun confirmSetPreferredRate() {
        val rateText = mEdtChangeRate.text.toString().removePrefix(getString(com.norvora.R.string.pound_symbol))
        when {
            // Catches empty input and text that does not parse as a number, such as ".", then
            // marks the field and focuses it.
            rateText.toDoubleOrNull() == null -> {
                mEdtChangeRate.error =
                    getString(com.norvora.R.string.preferred_rate_field_required)
                mEdtChangeRate.requestFocus()
            }

            // A minimumRate of 0.0 means there is no minimum. For example, with a minimum of 12.0,
            // entering 10.5 shows an alert naming the lowercased rate type and the minimum, and
            // the sheet stays open.
            this.mAdvertiseRate?.minimumRate != 0.0 && rateText.toDouble() < (this.mAdvertiseRate?.minimumRate
                ?: 0.0) -> (requireActivity() as DashboardActivity).createTextAlertDialog(
                requireContext(),
                getString(
                    com.norvora.R.string.change_rate_dialog_validation_msg,
                    mAdvertiseRate?.rateTypeLabel?.lowercase(),
                    mAdvertiseRate?.minimumRate
                )
            )

            else -> {
                onChangeRate?.changeRate(rateText.toDouble())
                this.dismiss()
            }
        }
    }

    private fun calculateAmountAndSetText(rateText: String) {
        // Empty or unparsable text counts as 0.0, so the labels always show an amount.
        val preferredRate = if (rateText.isNullOrEmpty()) 0.toDouble() else rateText.toDoubleOrNull() ?: 0.toDouble()
        // For a 10 percent fee and a rate of 20, the fee is 2.0, and the labels show "2.00" and
        // "22.00". The percent defaults to 10.0 when the rate or its percent is null.
        val fee = ((this.mAdvertiseRate?.norvoraPlatformFeePercent?.toDouble() ?: 10.0) * preferredRate) / 100
        // String.format here uses the default locale, so the decimal separator can be a comma.
        val feeAmountFormatted = String.format("%.2f", fee)
        val finalAmount = String.format("%.2f", fee + preferredRate)
        mTvPreferredRate.text =
            getString(com.norvora.R.string.dynamic_amount_label, "$preferredRate")
        mTvNorvoraFee.text = getString(com.norvora.R.string.dynamic_amount_label, feeAmountFormatted)
        mTvYouWillPay.text = getString(com.norvora.R.string.dynamic_amount_label, finalAmount)
    }
}
