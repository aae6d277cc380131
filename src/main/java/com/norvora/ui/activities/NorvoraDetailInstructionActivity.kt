package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.norvora.R
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics

/**
 * Instruction screen whose checkbox controls whether the "isUserFirstTime" flag is stored;
 * Continue always closes it.
 */
class NorvoraDetailInstructionActivity : BaseActivity() {

    companion object {
        fun launchNorvoraDetailInstructionActivity(context: Context): Intent {
            return Intent(context, NorvoraDetailInstructionActivity::class.java)
        }

    }

    private lateinit var mBtnContinue: Button
    private lateinit var mTerms: CheckBox
    private lateinit var mTvDontShowAgain: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_norvora_detail_instruction)
        val event = getString(R.string.event_detailsonstruction)
        logEventForFaceBookAnalytics(event)
        initUI()
        setListener()
    }

    fun initUI() {
        mTvDontShowAgain= findViewById(R.id.tuyn_terms_label)
        mBtnContinue= findViewById(R.id.btnContinue)
        mTerms= findViewById(R.id.check_terms_condition)
    }

    private fun setListener() {
        // Tapping the label flips the checkbox, so the text works as part of the control.
        mTvDontShowAgain.setOnClickListener {
            mTerms.isChecked=!mTerms.isChecked
        }

        // The analytics event is logged on every Continue tap, whether or not the box is checked.
        mBtnContinue.setOnClickListener {
            val event = getString(R.string.event_norvora_instruction_continuee)
            logEventForGoogleFBAnalytics(event)

            // Nothing is written when unchecked, so any value stored earlier stays unchanged.
            if (mTerms.isChecked){
                SharedPref.write("isUserFirstTime",true)
            }
            finish()
        }
    }
}
