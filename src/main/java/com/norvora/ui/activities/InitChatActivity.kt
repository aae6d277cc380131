/*
 * Shows a popup where the user writes a first message to a carer, asks InitChatViewModel to create
 * a chat thread, then opens that thread. onCreate reads the intent extras, attaches observers to
 * the view model's LiveData, binds the views and sets click listeners. The create button goes
 * through createChatService, and the observer on mCreateChatResponse either opens
 * ChatWithCarersActivity and closes this screen or shows a non-cancelable alert. When the limit
 * flag is set, the user first chooses between sending anyway and posting a new job.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvora.R
import com.norvora.base.awesomevalidation.AwesomeValidation
import com.norvora.base.awesomevalidation.ValidationStyle
import com.norvora.base.networking.requests.CreateChatRequest
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.SharedPref
import com.norvora.ui.viewModels.InitChatViewModel

class InitChatActivity : BaseActivity() {


    companion object {
        /**
         * The extra keys must match those read in readIntentParams. isLimitExceeded defaults to
         * false, so callers that omit it get the direct send path.
         */
        fun launchInitChatActivity(context: Context, username:String, carerId:Int, isLimitExceeded:Boolean = false): Intent {
            return Intent(context, InitChatActivity::class.java).apply {
                putExtra("username", username)
                putExtra("carerId", carerId)
                putExtra("isLimitExceeded", isLimitExceeded)
            }
        }
    }

    private lateinit var mBtnClose: ImageView
    private lateinit var mBtnCreateChat: Button
    private lateinit var mTvUserName: TextView
    private var username=""
    private var isLimitExceeded:Boolean = false
    lateinit var mEtChatMessage: EditText
    /**
     * Sent as the request's senderId string, so carer 42 becomes "42"; readIntentParams replaces
     * the 0 default with -1 when the extra is absent.
     */
    var carersId = 0
    lateinit var initChatViewModel: InitChatViewModel
    private lateinit var mAwesomeValidation: AwesomeValidation

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.chat_with_carer_popup)
        logEventForFaceBookAnalytics(getString(R.string.event_initchat))
        // Order matters: initData must come before addDefaultEventObserver and setReferences,
        // because both use lateinit fields set there. readIntentParams must come before initUI,
        // which writes username into the title view. initUI must come before setListener, which
        // attaches to the views bound there.
        initData()
        readIntentParams()
        addDefaultEventObserver()
        initUI()
        setReferences()
        setListener()
    }

    private fun setReferences() {
        mAwesomeValidation.addValidation(
            this,
            R.id.et_chat_message,
            "^[\\S*][a-zA-Z\\- \\d\\s]{1,1000}$",
            R.string.message
        )
    }

    private fun initData() {
        // ViewModelProviders keeps this view model across configuration changes, so a request
        // still in flight reports to the re-attached observer.
        initChatViewModel = ViewModelProviders.of(this).get(InitChatViewModel::class.java)
        mAwesomeValidation = AwesomeValidation(ValidationStyle.CUSTOM)
    }

    private fun setListener() {
        mBtnCreateChat.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_init_chat_create))

                // The checks run in order, so an empty message is rejected before the limit flag
                // is looked at. Whitespace such as "  " is not empty here and passes to a send
                // path.
                when {
                    mEtChatMessage.text.isNullOrEmpty() -> {
                        createTextNonCancelableAlertDialog(
                            context = this,
                            message = getString(R.string.enter_vaild_message),
                            onDialogEventListener = null
                        )
                    }
                    this.isLimitExceeded -> {
                        // Let the user either send the message anyway or post a new job instead
                        createBlockAlertDil(context = this,
                            text = getString(R.string.block_message_text),
                            chatDilistener = object : OnDialogEventListener {
                                // The "send anyway" choice builds the same request as the else
                                // branch below.
                                override fun onClicked() {
                                    initChatViewModel.createChatService(
                                        createChatRequest = CreateChatRequest().apply {
                                            // Falls back to 0 when no user id is stored under
                                            // "useridkey".
                                            userId = SharedPref.read("useridkey", 0)
                                            message = mEtChatMessage.text.toString()
                                            senderId = carersId.toString()
                                        }
                                    )
                                }
                            }, uphringlistener = object : OnDialogEventListener {
                                // This popup is not finished, so it stays on the back stack
                                // beneath the job screen.
                                override fun onClicked() {
                                    startActivity(
                                        PostNewJobActivity.launchPostNewJobActivity(
                                            this@InitChatActivity
                                        )

                                    )
                                }
                            })
                    }
                    else -> {
                        initChatViewModel.createChatService(
                            createChatRequest = CreateChatRequest().apply {
                                userId = SharedPref.read("useridkey", 0)
                                message = mEtChatMessage.text.toString()
                                senderId = carersId.toString()
                            })
                    }
                }

        }
        mBtnClose.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_init_chat_close))
            finish()
        }
    }

    /**
     * If intent is null, nothing is read and the fields keep 0, "" and false. Otherwise a missing
     * carerId becomes -1 and a missing username becomes "".
     */
    private fun readIntentParams() = intent?.let {
        carersId = it.getIntExtra("carerId",-1)
        username = it.getStringExtra("username") ?: ""
        isLimitExceeded = it.getBooleanExtra("isLimitExceeded", false)
    }

    fun initUI() {
        mEtChatMessage = findViewById(R.id.et_chat_message)
        mTvUserName = findViewById(R.id.et_chat_user)
        mBtnClose = findViewById(R.id.btnClose)
        mBtnCreateChat = findViewById(R.id.btnChat)
        // Opens the keyboard on the focused message field so typing can start at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        mEtChatMessage.requestFocus()
        mTvUserName.text = username
    }

    private fun addDefaultEventObserver() = initChatViewModel.apply {
        // Each progress flag emitted by the view model goes straight to showProgress.
        showProgressbar.observe(this@InitChatActivity, this@InitChatActivity::showProgress)
        mCreateChatResponse.observe(this@InitChatActivity, Observer {
            // A null response gives the generic retry alert. When status is false, the alert shows
            // the server's message, or the internal-error text if that message is absent.
            if (it != null) {
                if (it.data.status) {
                    startActivity(
                        ChatWithCarersActivity.launchChatWithCarersActivity(
                            this@InitChatActivity,
                            username,
                            it.data.data?.threadId ?: 0,
                            it.data.data?.sendtoId ?: 0
                        )
                    )
                    // Closing here means Back from the chat skips this popup.
                    finish()
                } else {
                    createTextNonCancelableAlertDialog(
                        context = this@InitChatActivity,
                        message = it.data.data?.message ?: getString(R.string.internal_server_error),
                        onDialogEventListener = null
                    )

                }
            } else {
                createTextNonCancelableAlertDialog(
                    context = this@InitChatActivity,
                    message = getString(R.string.try_again),
                    onDialogEventListener = null
                )

            }
        })

    }
}
