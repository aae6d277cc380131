/*
 * Lists the client's chat threads through ChatWithCarersViewModel. The search text drives
 * showFilteredChat, whose paged results and network state feed ChatUserListAdapter, and the noData
 * flag swaps the list for an empty-state message. The list reloads with the current search text on
 * every resume, on each list broadcast and after a successful favourite toggle. onResume and
 * onPause pair the receiver registration with the isChatListScreen preference flag.
 */
package com.norvora.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.norvora.base.utils.registerAppReceiver
import com.norvora.R
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.responses.ChatUserListResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.BroadcastNotification
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.adapters.ChatUserListAdapter
import com.norvora.ui.viewModels.ChatWithCarersViewModel

/**
 * The messages list of the dashboard: the client's chat threads, searchable. A row opens the
 * conversation; the heart adds or removes the carer from the favourites. While it is shown, a
 * chat push is broadcast to it ("isChatListScreen") and the list is loaded again.
 */
class ChatWithCarersFragment : Fragment() {

    private val chatWithCarersViewModel: ChatWithCarersViewModel by viewModels()
    private lateinit var mETSearch: EditText
    private lateinit var mTVNoMessages: TextView
    private lateinit var mRvChatUsers: RecyclerView
    private lateinit var mAdapter: ChatUserListAdapter

    /**
     * Ignores the intent's content and reloads the list with whatever is in the search box.
     */
    private val mChatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            chatWithCarersViewModel.showFilteredChat(mETSearch.text.toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_chat_with_carers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mETSearch = view.findViewById(R.id.et_search_messages)
        mTVNoMessages = view.findViewById(R.id.tv_no_messages)
        mRvChatUsers = view.findViewById(R.id.rv_chat_users)
        // The retry row calls the view model's retry; a row tap is routed by the id of the view
        // that was tapped.
        mAdapter = ChatUserListAdapter({ chatWithCarersViewModel.retry() }) { v, _, _, user ->
            if (v.id == R.id.img_chat_favourite) {
                // Sends the opposite of the row's current state, so a favourite carer is removed
                // and any other carer is added; the list reloads once the server confirms.
                chatWithCarersViewModel.getFavouriteCarerAction(
                    FavouriteCarerActionRequest(Utils.getUserId(), user.id, !user.isFavourite)
                )
            } else {
                openChat(user)
            }
        }
        mRvChatUsers.adapter = mAdapter
        mETSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit runs a new search with the whole current text; there is no debounce,
                // so every keystroke triggers another load.
                chatWithCarersViewModel.showFilteredChat(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        addViewModelObservers()
    }

    /** Loaded on every return, so the unread counts of a thread just read are current. */
    override fun onResume() {
        super.onResume()
        // Set before registering, so the flag and the receiver are on together while this screen
        // is visible.
        SharedPref.write("isChatListScreen", true)
        val filter = IntentFilter(BroadcastNotification.ACTION_CHAT_LIST_NOTIFICATION)
        requireContext().registerAppReceiver(mChatReceiver, filter)
        chatWithCarersViewModel.showFilteredChat(mETSearch.text.toString())
    }

    override fun onPause() {
        super.onPause()
        SharedPref.write("isChatListScreen", false)
        // Unregisters without a check; this relies on onResume having registered the receiver,
        // since every pause follows a resume.
        requireContext().unregisterReceiver(mChatReceiver)
    }

    private fun addViewModelObservers() {
        chatWithCarersViewModel.showProgressbar.observe(viewLifecycleOwner) {
            (activity as BaseActivity).showProgress(it)
        }
        // Each new paged list is diffed against the current one by threadId, and the network state
        // drives the trailing row.
        chatWithCarersViewModel.chats.observe(viewLifecycleOwner) { mAdapter.submitList(it) }
        chatWithCarersViewModel.networkState.observe(viewLifecycleOwner) { mAdapter.setNetworkState(it) }
        chatWithCarersViewModel.noData.observe(viewLifecycleOwner) { isNoData ->
            mTVNoMessages.setVisible(isNoData)
            mRvChatUsers.setVisible(!isNoData)
        }
        chatWithCarersViewModel.mFavouriteCarerActionResponse.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // The cast expects the favourite call's payload to be a CommonMessageResponse;
                // when status is false, its message or a generic error is shown.
                val favouriteResponse = response.data as CommonMessageResponse
                if (favouriteResponse.status) {
                    // A successful toggle reloads the list so the heart matches the server's
                    // state.
                    chatWithCarersViewModel.showFilteredChat(mETSearch.text.toString())
                } else {
                    (activity as BaseActivity).createTextAlertDialog(
                        requireActivity(),
                        favouriteResponse.data?.message ?: getString(R.string.internal_server_error)
                    )
                }
            } else {
                (activity as BaseActivity).createTextAlertDialog(
                    requireActivity(),
                    getString(R.string.internal_server_error)
                )
            }
        }
    }

    private fun openChat(user: ChatUserListResponse.User) {
        // The title is the carer's display name when one is set, else the name; the thread id and
        // the user id open that conversation.
        startActivity(
            ChatWithCarersActivity.launchChatWithCarersActivity(
                requireContext(),
                if (user.carerDisplayName.isNullOrEmpty()) user.name else user.carerDisplayName,
                user.threadId,
                user.id
            )
        )
    }
}
