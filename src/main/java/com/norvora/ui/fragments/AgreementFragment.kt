/*
 * Shows a paged, searchable list of agreements in a RecyclerView, with AgreementViewModel
 * supplying the pages and state. onViewCreated wires views, adapter, search, observers and swipe
 * refresh in a fixed order. Observers push each PagedList into the adapter and switch between the
 * list, a text and an image when noData changes. Typing, the keyboard search action and
 * filterString changes call showFilteredAgreements, and an empty search box reloads through
 * getAgreementList. Reload paths that check connectivity show a non-cancelable DashboardActivity
 * dialog when offline. Tapping a row opens agreement details, and tapping a photo or name offers a
 * chat.
 */
package com.norvora.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norvora.R
import com.norvora.base.networking.responses.AgreementsCarersListResponse
import com.norvora.base.networking.responses.ShiftsCarersListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.AgreementDetailActivity
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.InitChatActivity
import com.norvora.ui.adapters.AgreementAdapter
import com.norvora.ui.interfaces.NavigateMessageCarerInterface
import com.norvora.ui.viewModels.AgreementViewModel

/**
 * Class : AgreementFragment
 *
 * This fragment shows the list of Agreement carers
 */

class AgreementFragment : Fragment(), NavigateMessageCarerInterface {

    /**
     * Set in onAttach so that initAdapter can build the divider and the row-click handler can
     * check connectivity.
     */
    private lateinit var mContext: Context
    private lateinit var mTVNoAgreements: TextView
    private lateinit var mSwipeContainerAgreement: SwipeRefreshLayout
    private lateinit var agreementViewModel: AgreementViewModel
    private lateinit var mETSearch: EditText
    private lateinit var mAdapter: AgreementAdapter
    private lateinit var mRvAgreementCarers: RecyclerView
    private lateinit var mIMGNoAgreements: ImageView
    /**
     * Never reassigned in this class; getAgreementList passes it to setSearchAPI on every reset.
     */
    private var filterStingAgreement = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to this fragment through ViewModelProviders.of(this), and created here because
        // every step in onViewCreated uses it.
        agreementViewModel = ViewModelProviders.of(this).get(AgreementViewModel::class.java)
        return inflater.inflate(R.layout.fragment_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEventForFaceBookAnalytics(getString(R.string.event_agreement))
        // The order matters: the views and mAdapter must be assigned before addViewModelObservers
        // runs, because its observers and its getAgreementList call read these lateinit fields and
        // would throw if they were still unset.
        initUI(view)
        initAdapter(view)
        initSearch(view)
        addViewModelObservers()
        initSwipeToRefresh(view)
    }

    private fun initUI(view: View) {
        mTVNoAgreements = view.findViewById(R.id.tv_no_agreements)
        mIMGNoAgreements = view.findViewById(R.id.no_agreement_place_holder)
    }

    private fun initSwipeToRefresh(view: View) {
        mSwipeContainerAgreement = view.findViewById(R.id.swipeContainer_agreement)
        mSwipeContainerAgreement.setOnRefreshListener {
            agreementViewModel.refresh()
        }
        agreementViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // The spinner shows only while the refresh state is LOADING, and any other state hides
            // it.
            mSwipeContainerAgreement.isRefreshing = it == NetworkState.LOADING
        })
    }

    /**
     * Init adapter and attach it to the list
     */
    private fun initAdapter(view: View) {
        mRvAgreementCarers = view.findViewById(R.id.rv_agreement_carer)
        mRvAgreementCarers.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        // The first lambda retries a failed page load, and this fragment receives photo and name
        // clicks. The row lambda ignores its first three arguments and opens details only when
        // online, and otherwise the tap does nothing.
        mAdapter = AgreementAdapter(
            { agreementViewModel.retry() },
            this,
            { _, _, _, dataModel ->
                if (mContext.isNetworkAvailable())
                    navigateToViewProfileScreen(dataModel)
            })
        mRvAgreementCarers.adapter = mAdapter
    }

    /**
     * initSearch for add listener for search
     */
    private fun initSearch(view: View) {
        mETSearch = view.findViewById(R.id.tvSearch)
        // afterTextChanged fires on every edit, so each keystroke starts a new filter request.
        mETSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                mIMGNoAgreements.setVisible(false)
                mRvAgreementCarers.setVisible(true)
                // Requires the host to be DashboardActivity, because the cast otherwise throws.
                val activity = context as DashboardActivity
                if (activity.isNetworkAvailable()) {
                    if (mETSearch.text.isNotEmpty()) {
                        // A true result clears the adapter with submitList(null), so stale rows
                        // disappear until the agreements observer delivers the new list. A false
                        // result shows the placeholder image and hides the list.
                        if (agreementViewModel.showFilteredAgreements(mETSearch.text.toString(), true)) {
                            mRvAgreementCarers.scrollToPosition(0)
                            mRvAgreementCarers.adapter?.let {
                                if (it is AgreementAdapter) {
                                    it.submitList(null)
                                }
                            }
                        } else {
                            mIMGNoAgreements.setVisible(true)
                            mRvAgreementCarers.setVisible(false)
                        }
                    } else {
                        // Clearing the search box resets the search and reloads the full list.
                        getAgreementList()
                    }
                } else {
                    val dashboardActivity = context as DashboardActivity
                    dashboardActivity.createTextNonCancelableAlertDialog(
                        requireActivity(),
                        getString(R.string.no_internet_message),
                        null
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The keyboard is hidden for every editor action. Only IME_ACTION_SEARCH is consumed by
        // returning true, and it runs the same filtering as the text watcher but without a
        // connectivity check.
        mETSearch.setOnEditorActionListener { _, actionID, _ ->
            mETSearch.clearFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mETSearch.windowToken, 0)
            when (actionID) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    mIMGNoAgreements.setVisible(false)
                    mRvAgreementCarers.setVisible(true)
                    if (mETSearch.text.isNotEmpty()) {
                        if (agreementViewModel.showFilteredAgreements(mETSearch.text.toString(), true)) {
                            mRvAgreementCarers.scrollToPosition(0)
                            mRvAgreementCarers.adapter?.let {
                                if (it is AgreementAdapter) {
                                    it.submitList(null)
                                }
                            }
                        } else {
                            mIMGNoAgreements.setVisible(true)
                            mRvAgreementCarers.setVisible(false)
                        }
                    } else {
                        getAgreementList()
                    }
                    return@setOnEditorActionListener true
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }
        }
    }

    /**
     * add observers for loading or no data
     */
    private fun addViewModelObservers() {
        // This path uses the one-argument overload, ignores its result and always clears the list,
        // then forces a full rebind with notifyDataSetChanged.
        agreementViewModel.filterString.observe(viewLifecycleOwner,
            Observer { activeFiltersString ->
                if (requireActivity().isNetworkAvailable()) {
                    agreementViewModel.showFilteredAgreements(activeFiltersString)
                    mRvAgreementCarers.scrollToPosition(0)
                    mRvAgreementCarers.adapter?.let {
                        if (it is AgreementAdapter) {
                            it.submitList(null)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    val activity = context as DashboardActivity
                    activity.createTextNonCancelableAlertDialog(activity,
                        getString(R.string.no_internet_message),
                        null)
                }
            })
        agreementViewModel.networkState.observe(viewLifecycleOwner, Observer { networkState ->
            mAdapter.setNetworkState(networkState)
        })
        // Visibility rules: when noData is true and the search box holds text such as "abc", the
        // list and the image are hidden and the text is shown. When noData is true and the box is
        // empty, the list and the text are hidden and the image is shown. When noData is false,
        // the list is shown and both are hidden.
        agreementViewModel.noData.observe(viewLifecycleOwner, Observer { isNoData ->
            if (isNoData) {
                mRvAgreementCarers.setVisible(!isNoData)
                if (mETSearch.text.isNotEmpty()) {
                    mTVNoAgreements.setVisible(isNoData)
                    mIMGNoAgreements.setVisible(!isNoData)
                } else {
                    mTVNoAgreements.setVisible(!isNoData)
                    mIMGNoAgreements.setVisible(isNoData)
                }
            } else {
                mRvAgreementCarers.setVisible(!isNoData)
                mTVNoAgreements.setVisible(isNoData)
                mIMGNoAgreements.setVisible(isNoData)
            }
        })
        agreementViewModel.agreements.observe(viewLifecycleOwner,
            Observer<PagedList<AgreementsCarersListResponse.Agreements>> {
                // The commit callback runs after the diff has been applied and re-scrolls to the
                // first completely visible row to keep the position. NO_POSITION means no row is
                // fully visible, and the scroll is then skipped. The cast requires a
                // LinearLayoutManager.
                mAdapter.submitList(it) {
                    val firstVisiblePos =
                        (mRvAgreementCarers.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (firstVisiblePos != RecyclerView.NO_POSITION)
                        mRvAgreementCarers.scrollToPosition(firstVisiblePos)
                }
            })
        // Starts the first load once all observers are attached, so its results reach the adapter
        // and the empty-state views.
        getAgreementList()
    }

    /**
     * Resets the search and reloads the agreement list when the network is available.
     */
    private fun getAgreementList() {
        // The search value is reset before the connectivity check, so it changes even when
        // offline.
        agreementViewModel.setSearchAPI(
            filterStingAgreement
        )
        if (requireActivity().isNetworkAvailable()) {
            // Uses the no-argument overload, and only a true result clears the displayed list.
            if (agreementViewModel.showFilteredAgreements()) {
                mRvAgreementCarers.scrollToPosition(0)
                mRvAgreementCarers.adapter?.let {
                    if (it is AgreementAdapter) {
                        it.submitList(null)
                    }
                }
            }
        } else {
            val dashboardActivity = context as DashboardActivity
            dashboardActivity.createTextNonCancelableAlertDialog(
                dashboardActivity,
                getString(R.string.no_internet_message),
                null
            )
        }
    }

    /**
     * Passes only the agreement's id and name to the detail screen, and requires the host activity
     * to be DashboardActivity.
     */
    private fun navigateToViewProfileScreen(data: AgreementsCarersListResponse.Agreements) {
        startActivity(
            AgreementDetailActivity.launchAgreementDetailActivity(
                activity as DashboardActivity,
                data.id,
                data.name
            )
        )
    }

    override fun photoNameItemClick(data: AgreementsCarersListResponse.Agreements) {
        val dashboardActivity = context as DashboardActivity
        // Opens a yes/no confirmation that names the client, and chat starts only from the
        // listener's onClicked.
        dashboardActivity.createTextAlertDialog(
            dashboardActivity,
            getString(R.string.message_carer_user, data.clientName),
            getString(R.string.no),
            getString(R.string.yes),
            object : BaseActivity.OnDialogEventListener {
                override fun onClicked() {
                    // A threadId of 0 starts a new chat through InitChatActivity, which receives
                    // threadLimitExceeded. Any other value opens that existing thread.
                    if (data.threadId == 0) {
                        startActivity(
                            InitChatActivity.launchInitChatActivity(
                                requireActivity(),
                                data.clientName,
                                data.carerId,
                                data.threadLimitExceeded
                            )
                        )
                    } else {
                        startActivity(
                            ChatWithCarersActivity.launchChatWithCarersActivity(
                                requireActivity(),
                                data.clientName,
                                data.threadId,
                                data.carerId,
                                false
                            )
                        )
                    }
                }
            })
    }

    /**
     * This overload for shift items has an empty body.
     */
    override fun photoNameItemClick(shift: ShiftsCarersListResponse.Shifts) {

    }
}
