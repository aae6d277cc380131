/*
 * Shows one chat thread and lets the client send messages into it. onViewCreated reads the thread
 * and receiver ids from the hosting activity, builds the list over mMessages and asks for the
 * first page. The view model's answers arrive in addObservers, which prepends older pages, appends
 * sent messages and refreshes the unread count. mOffset, mIsLast and mIsLoading gate paging so
 * only one page request is out at a time, and the chat receiver is registered only between
 * onResume and onPause.
 */
package com.norvora.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvora.base.utils.registerAppReceiver
import com.norvora.R
import com.norvora.base.networking.requests.ChatMessageRequest
import com.norvora.base.networking.requests.ChatNotificationCountRequest
import com.norvora.base.networking.requests.SendMessageRequest
import com.norvora.base.networking.responses.ChatMessageResponse
import com.norvora.base.utils.BroadcastNotification
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.adapters.ChatWithCarersChatAdapter
import com.norvora.ui.viewModels.ChatWithCarersChatViewModel
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

/**
 * The messages of one thread (the hosting ChatWithCarersActivity's thread and receiver), oldest at the top. Older
 * pages load when the list is scrolled to its top; a message for this thread pushed while it is open comes as the
 * CHAT_NOTIFICATION broadcast and is added at the bottom.
 */
class ChatWithCarersChatFragment : Fragment() {

    private lateinit var mViewModel: ChatWithCarersChatViewModel
    private lateinit var mRvMessages: RecyclerView
    private lateinit var mEtMessage: EditText
    private lateinit var mBtnSend: Button
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mHeadersDecoration: StickyRecyclerHeadersDecoration
    /**
     * Kept oldest first: older pages are inserted at index 0 and new messages appended, and the
     * adapter is notified after each change.
     */
    private val mMessages = arrayListOf<ChatMessageResponse.Messages>()
    private var mThreadId = 0
    private var mReceiverId = 0
    /**
     * The server's offset for the next older page. It stays 0 until the first page arrives, which
     * is how the observer recognises the first page.
     */
    private var mOffset = 0
    private var mIsLast = false
    /**
     * True while a page request is out; the page observer clears it on success and on failure.
     */
    private var mIsLoading = false
    private var mIsReceiverRegistered = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat_with_carers_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as ChatWithCarersActivity).let {
            mThreadId = it.mThreadId
            mReceiverId = it.mReceiverId
        }
        mViewModel = ViewModelProviders.of(this).get(ChatWithCarersChatViewModel::class.java)
        mRvMessages = view.findViewById(R.id.rv_chat_messages)
        mEtMessage = view.findViewById(R.id.et_chat_message)
        mBtnSend = view.findViewById(R.id.btn_send_message)

        // A receiver's message with a deep link ("post your needs") opens the post-a-job flow.
        val adapter = ChatWithCarersChatAdapter(mMessages) { _, _, _, message ->
            if (message.deepLinkScreenName.isNotBlank())
                startActivity(PostNewJobActivity.launchPostNewJobActivity(requireContext()))
        }
        // stackFromEnd keeps a short conversation pinned to the bottom, next to the input field.
        mLayoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        mHeadersDecoration = StickyRecyclerHeadersDecoration(adapter)
        mRvMessages.layoutManager = mLayoutManager
        mRvMessages.adapter = adapter
        mRvMessages.addItemDecoration(mHeadersDecoration)
        mRvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires only on upward scrolls that reach the first row; loadMessages ignores
                // repeats while a page is loading or after the last page.
                if (dy < 0 && mLayoutManager.findFirstVisibleItemPosition() == 0) loadMessages()
            }
        })
        mBtnSend.setOnClickListener {
            val text = mEtMessage.text.toString().trim()
            // Blank or whitespace-only input sends nothing. The field is cleared only when the
            // send succeeds, so a failed message stays editable.
            if (text.isNotEmpty()) {
                mViewModel.sendMessage(SendMessageRequest().apply {
                    userId = SharedPref.read("useridkey", 0)
                    recevierId = mReceiverId
                    threadId = mThreadId
                    chatMessage = text
                }, false)
            }
        }
        addObservers()
        loadMessages()
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter(BroadcastNotification.ACTION_CHAT_NOTIFICATION)
        // Registration is recorded in a flag, so onPause unregisters only a receiver that was
        // actually registered.
        requireContext().registerAppReceiver(mChatReceiver, filter)
        mIsReceiverRegistered = true
    }

    override fun onPause() {
        super.onPause()
        if (mIsReceiverRegistered) {
            requireContext().unregisterReceiver(mChatReceiver)
            mIsReceiverRegistered = false
        }
    }

    /** The next older page, unless one is loading or the last was reached. */
    private fun loadMessages() {
        if (mIsLoading || mIsLast) return
        mIsLoading = true
        mViewModel.getMessages(ChatMessageRequest().apply {
            userId = SharedPref.read("useridkey", 0)
            receiverId = mReceiverId
            threadId = mThreadId
            offset = mOffset
        })
    }

    private fun addObservers() {
        val activity = requireActivity() as BaseActivity
        mViewModel.showProgressbar.observe(viewLifecycleOwner, Observer { activity.showProgress(it) })
        mViewModel.mChatMessageListResponse.observe(viewLifecycleOwner, Observer {
            mIsLoading = false
            val chat = it?.data?.data
            if (it == null || !it.data.status || chat == null) {
                // A failed page stops paging, so scrolling does not repeat the failing call.
                mIsLast = true
                activity.createTextAlertDialog(activity, it?.data?.defaultMessage.takeUnless { m -> m.isNullOrBlank() }
                    ?: getString(R.string.try_again))
                return@Observer
            }
            SharedPref.write("Chat_picture", chat.receiverPicture)
            // Must be read before mOffset is overwritten below. For example, a first response with
            // offset 20 and 20 messages takes the first-page path: the list jumps to the newest
            // message and the unread count is requested. The next response, read with mOffset 20,
            // is older history.
            val isFirstPage = mOffset == 0
            mOffset = chat.offset
            mIsLast = chat.isLast
            // Older messages go in front of those already shown, which keeps the list oldest
            // first.
            mMessages.addAll(0, chat.messages)
            // Cached sticky headers are dropped because every existing position has shifted.
            mHeadersDecoration.invalidateHeaders()
            mRvMessages.adapter?.notifyDataSetChanged()
            // For an older page, scrolling to the index equal to the number of prepended messages
            // keeps the previous top message in view; with 15 prepended, the old first message is
            // now at index 15.
            if (isFirstPage) {
                scrollToLast()
                // Opening the thread read it: the unread count is asked again.
                mViewModel.getChatNotificationCount(ChatNotificationCountRequest(SharedPref.read("useridkey", 0)))
            } else mLayoutManager.scrollToPositionWithOffset(chat.messages.size, 0)
        })
        mViewModel.mSendMessageResponse.observe(viewLifecycleOwner, Observer {
            val sent = it?.data?.data
            if (it == null || !it.data.status || sent == null) {
                // When sent is null the try-again string is shown; only a non-blank message in a
                // returned payload replaces it.
                activity.createTextAlertDialog(activity, sent?.message.takeUnless { m -> m.isNullOrBlank() }
                    ?: getString(R.string.try_again))
                return@Observer
            }
            mEtMessage.setText("")
            // Adds the message locally from the server's returned copy, marked sender = true,
            // instead of reloading the page.
            addMessage(ChatMessageResponse.Messages(sent.messageId, sent.chatMessage, sent.created, sender = true))
        })
        mViewModel.mChatNotificationCountResponse.observe(viewLifecycleOwner, Observer {
            if (it != null && it.data.status) SharedPref.write("unreadmessage", it.data.data?.count ?: 0)
        })
    }

    /**
     * Appends at the end, notifies only that one row, then scrolls so the new message is visible.
     */
    private fun addMessage(message: ChatMessageResponse.Messages) {
        mMessages.add(message)
        mHeadersDecoration.invalidateHeaders()
        mRvMessages.adapter?.notifyItemInserted(mMessages.size - 1)
        scrollToLast()
    }

    private fun scrollToLast() {
        if (mMessages.isNotEmpty()) mRvMessages.scrollToPosition(mMessages.size - 1)
    }

    /** NotificationService's broadcast for a push to this thread while it is open (the list's broadcast has no message). */
    private val mChatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without a message are ignored, and so are those whose ReceiverId belongs
            // to another person, so only this conversation grows.
            val message = intent.getStringExtra("message") ?: return
            if (intent.getIntExtra("ReceiverId", 0) != mReceiverId) return
            // The local message has no server id and takes the current time in seconds
            // (milliseconds / 1000.0) as its timestamp; sender = false marks it as received.
            addMessage(
                ChatMessageResponse.Messages(
                    message = message,
                    createdTimestamp = System.currentTimeMillis() / 1000.0,
                    sender = false
                )
            )
        }
    }
}
