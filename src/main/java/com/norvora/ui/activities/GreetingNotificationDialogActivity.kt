/*
 * Shows a greeting title and text with an OK button that closes the screen. The companion puts
 * both strings into Intent extras. onCreate logs an analytics event, reads the extras, binds the
 * views, fills them, wires the button and then registers with EventBus. While it is registered,
 * each GreetingsNotificaitonEvent overwrites both texts with the values from
 * getGreetingsNotificationTitle and getGreetingsNotificationText. onDestroy unregisters it.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.norvora.R
import com.norvora.base.Events.GreetingsNotificaitonEvent
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GreetingNotificationDialogActivity : BaseActivity() {
    private lateinit var mBtnOK: Button
    private lateinit var mTvGreetingTitle: TextView
    private lateinit var mTvGreetingText: TextView
    private var mTitle: String = ""
    private var mText: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_notification_dialog)
        logEventForFaceBookAnalytics(getString(R.string.event_greeting_notification))
        readIntentParams()
        initUI()
        initData()
        setListener()
        // Registration comes last, so an event can't reach the handler before initUI has set the
        // lateinit text views, which would throw.
        EventBus.getDefault().register(this)

    }

    @Subscribe
    fun onGreetingsNotificationEvent(greetingsNotificaitonEvent: GreetingsNotificaitonEvent) {
        mTvGreetingTitle.text = getGreetingsNotificationTitle()
        mTvGreetingText.text = getGreetingsNotificationText()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus stops holding a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }


    private fun initData() {
        mTvGreetingTitle.text = mTitle
        mTvGreetingText.text = mText
    }

    private fun readIntentParams() {
        // Either missing extra becomes an empty string, so initData never assigns null.
        intent?.let {
            mTitle = it.getStringExtra(GREETING_TITLE) ?: ""
            mText = it.getStringExtra(GREETING_TEXT).orEmpty()
        }
    }

    private fun initUI() {
        mBtnOK = findViewById(R.id.btn_ok)
        mTvGreetingTitle = findViewById(R.id.tv_greeting_title)
        mTvGreetingText = findViewById(R.id.tv_greeting_text)
    }

    private fun setListener() {
        // Logs the OK-click analytics event before finish() closes the activity.
        mBtnOK.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_greeting_k))
            finish()
        }
    }

    companion object {
        private const val GREETING_TITLE = "Greetingtitle"
        private const val GREETING_TEXT = "Greetingtext"
        /**
         * The extra keys are private, so only this builder and readIntentParams agree on them.
         */
        fun launchGreetingNotificationDialogActivity(
            context: Context,
            mTitle: String,
            mText: String
        ): Intent {
            val intent = Intent(context, GreetingNotificationDialogActivity::class.java)
            intent.putExtra(GREETING_TITLE, mTitle)
            intent.putExtra(GREETING_TEXT, mText)
            return intent
        }
    }
}
