/*
 * Hosts the job details screen: the companion factory packs a job id, preview and applicants flags
 * and JSON strings into an Intent, and onCreate unpacks them before building the UI.
 * readIntentParams has to run before initUI, because initUI picks the toolbar title from
 * isFromPreview. The parsed values stay in public fields of the activity. Only the preview flow
 * turns the JSON extras into objects.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norvora.R
import com.norvora.base.networking.requests.TellUsYourNeedRequest
import com.norvora.base.networking.responses.TellUsYourNeedDetailsResponse
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.replaceFragment
import com.norvora.ui.fragments.JobDetailsFragment
import com.norvora.ui.model.InviteToJobFlowModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JobDetailsActivity : BaseActivity() {

    companion object {
        /**
         * Factory method to launch JobDetailsActivity
         * @param context callee context
         * @param mJobID currently selected job id
         * @param isFromPreview this will be true when we will get call from PreviewFlow. default value is false
         * @param mPreviewData a serialized TellUsYourNeedDetailsResponse string, passed with isFromPreview as true
         * @return a new intent to launch JobDetailsActivity.
         * @param mDataForService a serialized TellUsYourNeedRequest string, passed with isFromPreview as true
         */
        fun launchJobDetailsActivity(
            context: Context, mJobID: Int, isFromPreview: Boolean = false,
            mPreviewData: String = "", mDataForService: String = "",
            isFromApplicants: Boolean = false,
            onInviteToJobFlowModel: String? = null
        ): Intent {
            // Each extra key written here must match the key read back in readIntentParams. A null
            // onInviteToJobFlowModel is stored as a null extra, which later leads to a null model.
            val intent = Intent(context, JobDetailsActivity::class.java)
            intent.putExtra("Id", mJobID)
            intent.putExtra("jobPreview", isFromPreview)
            intent.putExtra("previewData", mPreviewData)
            intent.putExtra("serviceData", mDataForService)
            intent.putExtra("IsFromApplicants", isFromApplicants)
            intent.putExtra("invite_flow_model", onInviteToJobFlowModel)
            return intent
        }
    }

    /**
     * Assigned only when the jobPreview extra is true. Reading it in any other flow throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPreviewResponse: TellUsYourNeedDetailsResponse

    /**
     * Starts as a default request and is replaced only in the preview flow.
     */
    var mTellUsYourNeedRequest = TellUsYourNeedRequest()

    private lateinit var mImgBack: ImageView
    private lateinit var mImgSetting: ImageView
    private lateinit var tvToolbarTitleText: TextView
    /**
     * Stays 0 when the Intent carries no "Id" extra.
     */
    var jobId: Int = 0
    var isFromPreview: Boolean = false
    var isFromApplicants: Boolean = false
    var onInviteToJobFlowModel: InviteToJobFlowModel? = null

    /**
     * The order matters: the intent fields are filled before initUI reads isFromPreview, and
     * setListener needs mImgBack, which initUI assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_details)
        logEventForFaceBookAnalytics(getString(R.string.event_jobdetails))
        readIntentParams()
        initUI()
        setListener()
    }

    private fun initUI() {
        tvToolbarTitleText = findViewById(R.id.textView)
        if (isFromPreview) {
            tvToolbarTitleText.setText(R.string.tell_us_your_needs)
        } else {
            tvToolbarTitleText.setText(R.string._job_details)
        }
        // Every onCreate puts a fresh JobDetailsFragment into job_detail_container.
        replaceFragment(
            JobDetailsFragment(),
            R.id.job_detail_container
        )
        mImgBack = findViewById(R.id.imgback)
        mImgSetting = findViewById(R.id.img_setting)
        // INVISIBLE hides the settings icon but keeps its space in the toolbar layout.
        mImgSetting.visibility = View.INVISIBLE
    }

    private fun readIntentParams() {
        // With no intent, every field keeps its default, so the screen opens as non-preview job 0.
        intent?.let {
            jobId = it.getIntExtra("Id", 0)
            isFromPreview = intent.getBooleanExtra("jobPreview", false)
            isFromApplicants = intent.getBooleanExtra("IsFromApplicants", false)

            val mGson = Gson()
            // Outside preview mode the previewData, serviceData and invite_flow_model strings are
            // ignored.
            if (isFromPreview) {
                mPreviewResponse = mGson.fromJson<TellUsYourNeedDetailsResponse>(
                    intent.getStringExtra("previewData"),
                    TellUsYourNeedDetailsResponse::class.java
                )
                mTellUsYourNeedRequest = mGson.fromJson<TellUsYourNeedRequest>(
                    intent.getStringExtra("serviceData"),
                    TellUsYourNeedRequest::class.java
                )

                val inviteToJobFlowModel = intent.getStringExtra("invite_flow_model")
                // A missing, empty or whitespace-only extra gives a null model. Any other string
                // is parsed by Gson as InviteToJobFlowModel through the TypeToken type.
                onInviteToJobFlowModel = if (inviteToJobFlowModel.isNullOrBlank()) {
                    null
                } else {
                    mGson.fromJson(
                        intent.getStringExtra("invite_flow_model"),
                        object : TypeToken<InviteToJobFlowModel>() {}.type
                    )
                }

                // Logs an empty string when no model was parsed.
                Log.e("onInviteToJobFlowModel", (onInviteToJobFlowModel ?: "").toString())
            }
        }
    }

    private fun setListener() {
        // The back arrow only logs the analytics event and closes the screen, with no other
        // navigation.
        mImgBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_job_detail_back))
            finish()
        }
    }
}
