/*
 * Shows the result of a cost calculation that arrives as a JSON string in the "earningData" extra.
 * Gson parses that string into a CalculatedCost, whose fields fill the title, description, range,
 * hourly cost, disclaimer and benefit text views. getAmount puts the currency icon in front of
 * each amount. The benefits list uses CostBenefitAdapter in a vertical linear layout. The
 * request-call-back button opens RequestCallBackActivity, and the back image delegates to
 * onBackPressed.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.CostCalculatorResponse.CalculatedCost
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.ui.adapters.CostBenefitAdapter
import com.google.gson.Gson

class CostCalculatorOutputActivity : BaseActivity() {

    private lateinit var mCostOutputData: CalculatedCost
    private lateinit var mTvTotalEstimatedCost: TextView
    private lateinit var mTvCostPerHour: TextView
    private lateinit var mTvEstimateCostHour: TextView
    private lateinit var mTvDisclaimer: TextView
    private lateinit var mTvCostTitle: TextView
    private lateinit var mBtnRequestCallBack: Button
    private lateinit var mRvCostBenefits: RecyclerView
    private lateinit var mTvCostRange: TextView
    private lateinit var mTvCostDescription: TextView
    private lateinit var mTvCostBenefitDescription: TextView
    private lateinit var mImgBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cost_calculator_output)
        logEventForGoogleFBAnalytics(getString(R.string.event_cost_calculator_output))
        // The order matters. Views must be bound, and mCostOutputData parsed, before setTextFields
        // reads both. Calling setTextFields or getAmount earlier would hit an uninitialized
        // lateinit property.
        initView()
        readIntentData()
        setTextFields()
        setListeners()
    }

    private fun initView() {
        mTvTotalEstimatedCost = findViewById(R.id.tv_estimated_cost_title)
        mTvCostPerHour = findViewById(R.id.tv_estimated_cost_hour_txt)
        mTvEstimateCostHour = findViewById(R.id.tv_estimated_cost_hour_value)
        mTvDisclaimer = findViewById(R.id.tvDisclaimer)
        mTvCostTitle= findViewById(R.id.tv_title)
        mBtnRequestCallBack = findViewById(R.id.btn_request_call_back)
        mRvCostBenefits= findViewById(R.id.rv_cost_benifit)
        mTvCostRange= findViewById(R.id.tv_cost_total_range_cost)
        mTvCostDescription= findViewById(R.id.tv_cost_output_description_top)
        mTvCostBenefitDescription= findViewById(R.id.tv_cost_output_benefit_description)
        mImgBack= findViewById(R.id.img_cost_output_back)
        // The adapter is built from the context alone. This screen passes it no items from
        // mCostOutputData.
        mRvCostBenefits.adapter= CostBenefitAdapter(this)
        mRvCostBenefits.layoutManager= LinearLayoutManager(this)
    }

    companion object {
        /**
         * Takes data that is already serialized to JSON. The caller must supply a string that Gson
         * can map to CalculatedCost under the same "earningData" key that readIntentData reads.
         */
        fun launchActivity(context: Context, outputData:String): Intent {
            return Intent(context, CostCalculatorOutputActivity::class.java).apply {
                putExtra("earningData", outputData)
            }
        }
    }

    private fun readIntentData() {
        // Gson maps the JSON fields onto CalculatedCost. Missing fields stay at the defaults the
        // class gives them.
        mCostOutputData = Gson().fromJson(
            intent.getStringExtra("earningData"),
            CalculatedCost::class.java
        )

    }

    private fun setTextFields() {
        mTvCostTitle.text=mCostOutputData.costTitle
        mTvCostBenefitDescription.text=mCostOutputData.costFreeInsuranceText
        // Each amount is a string with the currency icon put in front and no number formatting.
        // For example, icon "£" with avgCostAmount "120" shows "£120".
        mTvCostRange.text=getAmount(mCostOutputData.avgCostAmount)
        mTvEstimateCostHour.text= getAmount(mCostOutputData.avgHourlyCost)
        mTvCostDescription.text=mCostOutputData.costDescription
        // These three messages are nullable and fall back to "". The fields above are assigned
        // directly.
        mTvTotalEstimatedCost.text=mCostOutputData.msgTotalEstimatedCostHour?:""
        mTvCostPerHour.text=mCostOutputData.msgEstimatedCostHour?:""
        mTvDisclaimer.text=mCostOutputData.msgDisclaimerNote?:""
    }

    private fun getSpannableString(minAmnt: String, maxAmnt: String): SpannableString {
        return SpannableString(
            getString(
                R.string.cost_output_range,
                getAmount(minAmnt),
                getAmount(maxAmnt)
            )
        ).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@CostCalculatorOutputActivity,R.color.colorGrey)),
                this.indexOf("to"),
                this.indexOf("o") + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setSpan(
                TextAppearanceSpan(
                    this@CostCalculatorOutputActivity,
                    R.attr.textAppearanceNunitoRegularBlack20Text
                ),
                this.indexOf("to"),
                this.indexOf("o") + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

    }

    private fun setListeners() {
        // Each click logs its own analytics event before it navigates.
        mBtnRequestCallBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_cost_calculator))
            startActivity(RequestCallBackActivity.launchRequestCallBack(this))
        }
        mImgBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_cost_back))
            onBackPressed()
        }

    }
    /**
     * Plain string concatenation, with no parsing or rounding of the amount. It reads
     * mCostOutputData, so it is only valid after readIntentData has run.
     */
    private fun getAmount(amount: String) = "${mCostOutputData.currencyIcon}$amount"

}
