/*
 * Collects a care type, a postcode, weekly hours and a number of weeks, sends them as a cost
 * request through the view model, and then opens a result screen or shows an error dialog. The
 * radio buttons write the care type straight into the shared request object. The sliders only
 * update their labels when a touch is released, and the calculate step reads hours and weeks back
 * from those labels, not from the sliders. The postcode comes back from a Places autocomplete
 * screen. Views must be bound before listeners, defaults or observers touch them.
 */
package com.norvora.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.norvora.R
import com.norvora.base.networking.requests.CostEarningCalculatorRequest
import com.norvora.base.networking.responses.CostCalculatorResponse
import com.norvora.base.utils.CareType
import com.norvora.base.utils.Utils
import com.norvora.base.utils.hideKeyboardFrom
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.CostCalculatorOutputActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.RequestCallBackActivity
import com.norvora.ui.viewModels.CostCalculatorViewModel
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.slider.Slider
import com.google.gson.Gson

class CostCalculatorFragment : Fragment(), View.OnClickListener,
    com.google.android.material.slider.Slider.OnSliderTouchListener {
    private val mRequestCode: Int = 1
    /**
     * Single mutable request reused across every calculation; each field is overwritten in place
     * rather than rebuilt per click.
     */
    private val mRequest = CostEarningCalculatorRequest()
    private val mViewModel: CostCalculatorViewModel by viewModels()

    private lateinit var mRgCareTypeGroup: RadioGroup
    private lateinit var mRBtnHourly: RadioButton
    private lateinit var mRBtnLiveIn: RadioButton
    private lateinit var mRBtnOvernight: RadioButton
    private lateinit var mBtnRequestCallBack: Button
    private lateinit var mEdtPostCode: EditText
    private lateinit var mSdHoursSelection: Slider
    private lateinit var mSdWeeksSelection: Slider
    private lateinit var mBtnCalculateCost: Button
    private lateinit var mLlWeeksInputView: LinearLayout
    private lateinit var mLlHoursInputView: LinearLayout
    private lateinit var mTvSelectedHours: TextView
    private lateinit var mTvSelectedWeeks: TextView

    /**
     * If the picker returns no data, the `!!` throws inside the try and is caught, so the postcode
     * field keeps its previous text.
     */
    var startPostCodeActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it.data?.toString()?.let { data -> Log.e("Result", data) }
            try {
                val place = Autocomplete.getPlaceFromIntent(it.data!!)
                // The place's display name, not a parsed postcode, becomes the field text that is
                // later sent as the postcode.
                mEdtPostCode.setText(place.displayName)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cost_calculator, container, false)
    }

    /**
     * initViews must run first, since the other three calls read lateinit view fields and would
     * throw if they were unbound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val eventSubNote = getString(R.string.event_cost_calculator)
        logEventForGoogleFBAnalytics(eventSubNote)
        initViews(view)
        setListeners()
        iniData()
        addObserver()
    }

    /**
     * This runs after onViewCreated, so the restored radio selection overrides the hourly default
     * set in iniData, and the matching handler re-applies the care type and hours-panel
     * visibility. If no button is checked, the id is -1 and nothing changes.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            when (mRgCareTypeGroup.checkedRadioButtonId) {
                R.id.r_btn_cost_radio_hourly -> onClickOfHourlyButton()
                R.id.r_btn_cost_radio_live -> onClickOfLiveInButton()
                R.id.r_btn_cost_radio_overnight -> onClickOfOverNightButton()
            }
        }
    }

    private fun initViews(view: View) {
        mBtnRequestCallBack = view.findViewById(R.id.btn_request_call_back)
        mRgCareTypeGroup = view.findViewById(R.id.rg_cost_care_type_group)
        mRBtnHourly = view.findViewById(R.id.r_btn_cost_radio_hourly)
        mRBtnLiveIn = view.findViewById(R.id.r_btn_cost_radio_live)
        mRBtnOvernight = view.findViewById(R.id.r_btn_cost_radio_overnight)
        mEdtPostCode = view.findViewById(R.id.et_cost_user_post_code)
        mSdHoursSelection = view.findViewById(R.id.sd_cost_hours_selector)
        mSdWeeksSelection = view.findViewById(R.id.sd_cost_weeks_selector)
        mBtnCalculateCost = view.findViewById(R.id.btn_cost_calculate)
        mLlWeeksInputView = view.findViewById(R.id.ll_cost_weekly_input_view)
        mLlHoursInputView = view.findViewById(R.id.ll_cost_hourly_input_view)
        mTvSelectedHours = view.findViewById(R.id.tv_cost_selected_hours)
        mTvSelectedWeeks = view.findViewById(R.id.tv_cost_selected_weeks)
    }

    /**
     * Defaults are hourly care, 8 hours and 1 week; the calculate step later overwrites hours and
     * weeks from the labels.
     */
    private fun iniData() {
        mRequest.careType = CareType.HOURLY.value.toString()
        mRequest.hoursPerWeek = 8
        mRequest.totalWeeks = 1

        resetHoursToDefault()
        mRequest.userId = Utils.getUserId()
    }

    private fun setListeners() {
        mBtnRequestCallBack.setOnClickListener(this)
        mRBtnHourly.setOnClickListener(this)
        mRBtnLiveIn.setOnClickListener(this)
        mRBtnOvernight.setOnClickListener(this)
        mBtnCalculateCost.setOnClickListener(this)
        mSdHoursSelection.addOnSliderTouchListener(this)
        mSdWeeksSelection.addOnSliderTouchListener(this)
        mEdtPostCode.setOnClickListener(this)
    }

    /**
     * A non-null response with a true status serialises the calculated cost to JSON for the output
     * screen. A false status shows the server message, or a generic error if there is none. A null
     * response shows the generic error. Only the two error paths hide the progress indicator here.
     */
    private fun addObserver() {
        mViewModel.mCostCalculatorResponse.observe(viewLifecycleOwner, { response ->
            if (response != null) {
                val responseData = (response.data as CostCalculatorResponse)
                if (responseData.status) {
                    val gson = Gson()
                    context?.let {
                        it.startActivity(
                            CostCalculatorOutputActivity.launchActivity(
                                requireContext(), gson.toJson(responseData.data?.calculatedCost)
                            )
                        )
                    }
                } else {
                    (activity as DashboardActivity).createTextNonCancelableAlertDialog(
                        requireContext(),
                        responseData.data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
                    (activity as DashboardActivity).showProgress(false)
                }
            } else {
                (activity as DashboardActivity).createTextNonCancelableAlertDialog(
                    requireContext(),
                    getString(R.string.internal_server_error),
                    null
                )
                (activity as DashboardActivity).showProgress(false)
            }
        })

        // Progress visibility otherwise follows the view model's flag through the hosting
        // activity.
        mViewModel.showProgressbar.observe(viewLifecycleOwner) {
            (requireActivity() as BaseActivity).showProgress(it)
        }
    }

    /**
     * A null view or an unlisted id falls through with no action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.r_btn_cost_radio_hourly -> {
                onClickOfHourlyButton()
            }
            R.id.r_btn_cost_radio_live -> {
                onClickOfLiveInButton()
            }
            R.id.r_btn_cost_radio_overnight -> {
                onClickOfOverNightButton()
            }
            R.id.btn_cost_calculate -> {
                onClickOfCalculateCostButton()
            }
            R.id.et_cost_user_post_code -> {
                onClickOfPostCode(view)
            }
            R.id.btn_request_call_back -> {
                onClickOfRequestCallBack()
            }
        }
    }

    private fun onClickOfRequestCallBack() {
        val event = getString(R.string.event_request_call_back_cost)
        logEventForGoogleFBAnalytics(event)
        startActivity(RequestCallBackActivity.launchRequestCallBack(requireActivity()))
    }

    private fun onClickOfHourlyButton() {
        mRequest.careType = CareType.HOURLY.value.toString()
        mLlHoursInputView.visibility = View.VISIBLE
    }

    /**
     * Slider and label are reset together because calculation reads the label; moving only the
     * slider would leave a stale label value.
     */
    private fun resetHoursToDefault() {
        mSdHoursSelection.value = 8f
        mTvSelectedHours.text = "8"
    }

    /**
     * Live-in hides the hours input and forces it back to 8. For example, if the user picked 20
     * hours and then chose live-in, the request sends 8.
     */
    private fun onClickOfLiveInButton() {
        mRequest.careType = CareType.LIVIN.value.toString()
        mLlHoursInputView.visibility = View.GONE
        resetHoursToDefault()
    }

    /**
     * Unlike live-in, overnight keeps whatever hours were last chosen.
     */
    private fun onClickOfOverNightButton() {
        mRequest.careType = CareType.OVERNIGHT.value.toString()
        mLlHoursInputView.visibility = View.VISIBLE
    }

    /**
     * Postcode is checked before care type, so an empty postcode shows its toast even when no care
     * type is selected.
     */
    private fun onClickOfCalculateCostButton() {
        val event = getString(R.string.event_cost_calculator_click)
        logEventForGoogleFBAnalytics(event)
        if (mEdtPostCode.text.isNullOrEmpty()) {
            Toast.makeText(context, getString(R.string.msg_enter_postcode), Toast.LENGTH_LONG)
                .show()
            return
        }

        if (mRgCareTypeGroup.checkedRadioButtonId == -1) {
            Toast.makeText(
                context,
                getString(R.string.msg_enter_select_care_type),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Weeks and hours are parsed from the label text, so they match the last released slider
        // position rounded to a whole number. The weeks label is only written on slider release,
        // so before that its text comes from the layout.
        mRequest.apply {
            postCode = mEdtPostCode.text.toString()
            totalWeeks = mTvSelectedWeeks.text.toString().toInt()
            hoursPerWeek = mTvSelectedHours.text.toString().toInt()
            device_id = Utils.getDeviceId(requireContext())
        }
        mViewModel.calculateEarning(mRequest)
    }

    /**
     * onClick only routes here for the postcode field's id, so the view is non-null at this point.
     */
    private fun onClickOfPostCode(view: View?) {
        requireActivity().hideKeyboardFrom(view!!)
        // Only DISPLAY_NAME is read back. It becomes the postcode text.
        val fields = mutableListOf(
            Place.Field.ID,
            Place.Field.DISPLAY_NAME,
            Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS
        )
        // The overlay picker is limited to the country string resource and starts with the current
        // field text as its query.
        val intent =
            Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setCountry(getString(R.string.country_name))
                .setInitialQuery(mEdtPostCode.text.toString())
                .build(requireActivity())

        startPostCodeActivity.launch(intent)
    }

    /**
     * Labels change only when a drag ends, and each slider value is rounded to the nearest
     * integer; for example 7.6 becomes "8" and 7.4 becomes "7".
     */
    override fun onStopTrackingTouch(slider: Slider) {

        when (slider.id) {
            R.id.sd_cost_hours_selector -> {
                mTvSelectedHours.text = Math.round(slider.value).toString()
            }

            R.id.sd_cost_weeks_selector -> {
                mTvSelectedWeeks.text = Math.round(slider.value).toString()
            }
        }
    }

    /**
     * Nothing is needed at drag start; the listener interface requires this method.
     */
    override fun onStartTrackingTouch(slider: Slider) {

    }
}
