/*
 * Shows a paged, searchable and filterable list of shifts inside the dashboard, with pull to
 * refresh and shortcuts to shift details or to chat. onViewCreated binds the views, builds the
 * adapter, wires search, subscribes to the view model's LiveData and then fetches the list.
 * getShiftList is the central entry point. It applies either an agreement id handed over by the
 * dashboard or the JSON filter string, reads the current search text, and asks the view model for
 * filtered shifts, clearing the adapter whenever that call returns true.
 * clientAppShiftAdditionalFilter is state shared across methods: onActivityResult fills it from
 * the filter screen (request code 28), the cancel dialog empties it, and both filter entry points
 * pass it back to that screen.
 */
package com.norvora.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvora.R
import com.norvora.base.networking.requests.AdditionalFilter
import com.norvora.base.networking.responses.AgreementsCarersListResponse
import com.norvora.base.networking.responses.ShiftsCarersListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.InitChatActivity
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.ui.activities.ShiftFilterActivity
import com.norvora.ui.adapters.ShiftAdapter
import com.norvora.ui.interfaces.NavigateMessageCarerInterface
import com.norvora.ui.viewModels.ShiftsCarersViewModel
import com.google.gson.Gson

class ShiftsFragment : Fragment(),
    NavigateMessageCarerInterface {
    private lateinit var mContext: Context
    private lateinit var mETSearch: EditText
    private lateinit var mRvShiftsCarers: RecyclerView
    private lateinit var mAdapter: ShiftAdapter
    private lateinit var mSwipeContainerShift: SwipeRefreshLayout
    /**
     * Holds the search text as last read by getShiftList, so the value is only current as of that
     * method's most recent call.
     */
    private var filterStingShift: String = ""
    private lateinit var mTVNoShifts: TextView
    private lateinit var mIMGNoShift: ImageView
    /**
     * Banner shown while a filter is applied. Tapping it reopens the filter screen, and its clear
     * button asks whether to reset the filter.
     */
    lateinit var mViewFilter: LinearLayout
    lateinit var shiftsCarersViewModel: ShiftsCarersViewModel
    private lateinit var mIMGCancelFilter: ImageView
    /**
     * JSON form of an AdditionalFilter returned by the filter screen. An empty string means no
     * filter is applied, and getShiftList then hides the banner and skips parsing.
     */
    var clientAppShiftAdditionalFilter: String = ""

    /**
     * Keeps the attached context, which initAdapter uses for the divider and the row tap callback
     * uses for its network check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Reloads the list every time the fragment resumes. On first display the list is also
     * requested at the end of addViewModelObservers, so both calls run.
     */
    override fun onResume() {
        super.onResume()
        getShiftList()
    }

    /**
     * Receives the result of ShiftFilterActivity, which setListener launches with request code 28.
     * A null Intent leaves the current filter and list untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        run {
            when (requestCode) {
                28 -> {
                    if (data != null) {
                        // A missing extra becomes an empty string, which getShiftList treats as no
                        // filter. getShiftList(true) passes true as the view model's second
                        // argument, as the search paths do.
                        clientAppShiftAdditionalFilter =
                            data.getStringExtra("shiftFilterData").orEmpty()
                        getShiftList(true)
                        mViewFilter.setVisible(true)
                    }
                }
            }
        }
    }

    /**
     * Search runs from two triggers, each text change and the keyboard's search action. Both
     * follow the same flow: non-empty text goes to the view model, and empty text falls back to
     * getShiftList so the filter is reapplied.
     */
    private fun initSearch(view: View) {
        mETSearch = view.findViewById(R.id.tvSearch)
        mETSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                mIMGNoShift.setVisible(false)
                mRvShiftsCarers.setVisible(true)

                // Only the text-change path checks connectivity. When offline it shows a
                // non-cancelable dialog instead of querying.
                if ((context as DashboardActivity).isNetworkAvailable()) {
                    if (mETSearch.text.isNotEmpty()) {
                        if (shiftsCarersViewModel.showFilteredShifts(
                                mETSearch.text.toString(), true
                            )
                        ) {
                            // A true result means a new query was set up. The list jumps to the
                            // top and the old pages are dropped so the PagedList from the shifts
                            // observer replaces them.
                            mRvShiftsCarers.scrollToPosition(0)
                            (mRvShiftsCarers.adapter as? ShiftAdapter)?.submitList(null)
                        } else {
                            // A false result shows the placeholder image and hides the list.
                            mIMGNoShift.setVisible(true)
                            mRvShiftsCarers.setVisible(false)
                        }
                    } else {
                        getShiftList()
                    }
                } else {
                    // Display no network message
                    (context as DashboardActivity).createTextNonCancelableAlertDialog(
                        requireActivity(), getString(R.string.no_internet_message), null
                    )
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Focus is cleared and the keyboard hidden for every editor action. Only IME_ACTION_SEARCH
        // returns true, so other actions fall through to default handling.
        mETSearch.setOnEditorActionListener { _, actionId, _ ->
            mETSearch.clearFocus()
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mETSearch.windowToken, 0)
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mIMGNoShift.setVisible(false)
                mRvShiftsCarers.setVisible(true)

                if (mETSearch.text.isNotEmpty()) {
                    if (shiftsCarersViewModel.showFilteredShifts(
                            mETSearch.text.toString(), true
                        )
                    ) {
                        mRvShiftsCarers.scrollToPosition(0)
                        (mRvShiftsCarers.adapter as? ShiftAdapter)?.submitList(null)
                    } else {
                        mIMGNoShift.setVisible(true)
                        mRvShiftsCarers.setVisible(false)
                    }
                } else {
                    getShiftList()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Called from resume, search, filter result, filter reset and observer setup. It needs
     * mETSearch and mViewFilter bound, so it must not run before initUI and initSearch.
     */
    fun getShiftList(isFromSearch: Boolean = false) {
        // mIsFromViewAllShift is a one-shot flag reset here. Only the first call after the
        // dashboard sets it copies agreementId into the view model, and this method never clears
        // that agreementId afterwards.
        if ((activity as DashboardActivity).mIsFromViewAllShift) {
            shiftsCarersViewModel.agreementId = (activity as DashboardActivity).agreementId
            (activity as DashboardActivity).mIsFromViewAllShift = false
            mViewFilter.setVisible(false)
        } else {
            // Add Filter in Header For Shift
            (requireActivity() as DashboardActivity).tvDashBoardFilterText.setVisible(true)
            // The banner is visible exactly when the filter string is non-empty.
            mViewFilter.setVisible(!clientAppShiftAdditionalFilter.isNullOrEmpty())
            if (!clientAppShiftAdditionalFilter.isNullOrEmpty()) {
                // Gson parses the stored JSON into the view model's filter. An empty string leaves
                // the previous additionalFilter in place, which is why the cancel handler resets
                // it explicitly.
                shiftsCarersViewModel.additionalFilter = Gson().fromJson(
                    clientAppShiftAdditionalFilter,
                    AdditionalFilter::class.java
                )
            }
        }

        // The search box is re-read on every call, so a reload from onResume keeps the query the
        // user typed.
        filterStingShift = mETSearch.text.toString()
        // When offline, the dialog replaces the request and the current list stays on screen.
        if (requireActivity().isNetworkAvailable()) {
            if (shiftsCarersViewModel.showFilteredShifts(
                    filterStingShift, isFromSearch
                )
            ) {
                mRvShiftsCarers.scrollToPosition(0)
                (mRvShiftsCarers.adapter as? ShiftAdapter)?.submitList(null)
            }
        } else {
            // Display no network message
            (context as DashboardActivity).createTextNonCancelableAlertDialog(
                context as DashboardActivity, getString(R.string.no_internet_message), null
            )
        }
    }

    /**
     * The view model is scoped to this fragment and obtained before inflation, so it already
     * exists when onViewCreated wires observers to it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Get the view model
        shiftsCarersViewModel = ViewModelProviders.of(this)[ShiftsCarersViewModel::class.java]
        return inflater.inflate(R.layout.fragment_shifts_carers, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps the soft keyboard hidden when the screen opens, even though the search field can
        // take focus.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * The order matters. initUI and initAdapter assign the lateinit views that initSearch and the
     * observers use, and addViewModelObservers ends by calling getShiftList, which reads
     * mETSearch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEventForFaceBookAnalytics(getString(R.string.event_shift))
        initUI(view)
        initAdapter(view)
        initSearch(view)
        addViewModelObservers()
        initSwipeToRefresh(view)
        setListener()

        mETSearch.clearFocus()
    }

    private fun setListener() {

        mIMGCancelFilter.setOnClickListener {
            // Confirmation From User For Reset Filter
            (context as DashboardActivity).createTextAlertDialog(
                context as DashboardActivity,
                getString(R.string.cancel_filter_confirm_text),
                object : BaseActivity.OnDialogEventListener {
                    // The view model's filter is replaced with a default AdditionalFilter because
                    // getShiftList does not overwrite it once the string is empty.
                    override fun onClicked() {
                        mViewFilter.setVisible(false)
                        clientAppShiftAdditionalFilter = ""
                        shiftsCarersViewModel.additionalFilter = AdditionalFilter()
                        getShiftList(true)
                    }
                })

        }

        // The current JSON is passed to the filter screen. Its result arrives in onActivityResult
        // under the same code 28.
        mViewFilter.setOnClickListener {
            requireContext().run {
                startActivityForResult(
                    ShiftFilterActivity.launchShiftFilterActivity(
                        requireContext(),
                        clientAppShiftAdditionalFilter
                    ),
                    28)
            }

        }

        // The dashboard header's filter text opens the same filter screen. The noData observer
        // toggles whether that text is clickable.
        if (requireActivity() != null) {
            (requireActivity() as DashboardActivity).tvDashBoardFilterText.setOnClickListener {
                requireContext().run {
                    startActivityForResult(
                        ShiftFilterActivity.launchShiftFilterActivity(
                            requireContext(),
                            clientAppShiftAdditionalFilter
                        ), 28)
                }
            }
        }
    }

    private fun initUI(view: View) {
        mTVNoShifts = view.findViewById(R.id.tv_no_shift)
        mIMGNoShift = view.findViewById(R.id.no_shift_place_holder)
        mViewFilter = view.findViewById(R.id.layout_filter_applied)
        mIMGCancelFilter = view.findViewById(R.id.btn_clear_filters)
    }

    /**
     * Subscribes to filter, network, empty-state, paged-list and, at the end, fetches. The fetch
     * comes last so the first PagedList is observed.
     */
    private fun addViewModelObservers() {
        // When the view model emits a filter string, this calls showFilteredShifts with its
        // default second argument. It clears the adapter whatever that call returns, and does
        // nothing while offline.
        shiftsCarersViewModel.filterString.observe(viewLifecycleOwner) { filter ->
            if (requireActivity().isNetworkAvailable()) {
                shiftsCarersViewModel.showFilteredShifts(filter)
                mRvShiftsCarers.scrollToPosition(0)
                (mRvShiftsCarers.adapter as? ShiftAdapter)?.submitList(null)
                mAdapter.notifyDataSetChanged()
                mETSearch.clearFocus()
            }
        }

        // Forwards each paging network state to the adapter.
        shiftsCarersViewModel.networkState.observe(viewLifecycleOwner) {
            mAdapter.setNetworkState(it)
        }

        // There are three cases. With no data and neither a search nor a filter, the placeholder
        // image is shown and the header filter is disabled at half alpha. With no data but a
        // search or a filter active, the "no shifts" text is shown and the filter stays usable so
        // it can be changed. When data exists, only the list is shown.
        shiftsCarersViewModel.noData.observe(viewLifecycleOwner) {
            if (it) {
                mRvShiftsCarers.setVisible(!it)
                if (mETSearch.text.isNullOrEmpty() && clientAppShiftAdditionalFilter.isNullOrEmpty()) {
                    mTVNoShifts.setVisible(!it)
                    mIMGNoShift.setVisible(it)
                    (requireActivity() as DashboardActivity).tvDashBoardFilterText.isClickable =
                        false
                    // setTextAppearance applies the style's text color. In the disabled case the
                    // style color stays, while the other branches override it with colorPrimary.
                    TextViewCompat.setTextAppearance(
                        (requireActivity() as DashboardActivity).tvDashBoardFilterText,
                        R.style.NunitoRegularGray17
                    )
                    (requireActivity() as DashboardActivity).tvDashBoardFilterText.alpha = 0.5f
                } else {
                    mTVNoShifts.setVisible(it)
                    mIMGNoShift.setVisible(!it)
                    (requireActivity() as DashboardActivity).tvDashBoardFilterText.isClickable =
                        true
                    TextViewCompat.setTextAppearance(
                        (requireActivity() as DashboardActivity).tvDashBoardFilterText,
                        R.style.NunitoRegularGray17
                    )
                    (requireActivity() as DashboardActivity).tvDashBoardFilterText.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(), R.color.colorPrimary
                        )
                    )
                    (requireActivity() as DashboardActivity).tvDashBoardFilterText.alpha = 1f
                }
            } else {
                mRvShiftsCarers.setVisible(!it)
                mTVNoShifts.setVisible(it)
                mIMGNoShift.setVisible(it)
                (requireActivity() as DashboardActivity).tvDashBoardFilterText.isClickable =
                    true
                TextViewCompat.setTextAppearance(
                    (requireActivity() as DashboardActivity).tvDashBoardFilterText,
                    R.style.NunitoRegularGray17
                )
                (requireActivity() as DashboardActivity).tvDashBoardFilterText.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(), R.color.colorPrimary
                    )
                )
                (requireActivity() as DashboardActivity).tvDashBoardFilterText.alpha = 1f
            }
        }

        // Subscribe the livedata Paged list
        shiftsCarersViewModel.shifts.observe(
            viewLifecycleOwner
        ) { list: PagedList<ShiftsCarersListResponse.Shifts>? ->
            mAdapter.submitList(
                list
            ) {
                // This runs after the adapter has applied the new list. The first fully visible
                // item is kept in place, and NO_POSITION, meaning no row is fully visible, skips
                // the scroll.
                mETSearch.clearFocus()
                (mRvShiftsCarers.layoutManager as LinearLayoutManager).apply {
                    val position = findFirstCompletelyVisibleItemPosition()
                    if (position != RecyclerView.NO_POSITION) mRvShiftsCarers.scrollToPosition(
                        position
                    )
                }
            }
        }
        //Get Shift List after all ViewModel Observer Assign
        getShiftList()
    }

    /**
     * A swipe asks the view model to refresh. The spinner shows only while refreshState equals
     * LOADING and stops on any other state.
     */
    private fun initSwipeToRefresh(view: View) {
        mSwipeContainerShift = view.findViewById(R.id.swipeContainer_shift)
        mSwipeContainerShift.setOnRefreshListener {
            shiftsCarersViewModel.refresh()
        }

        shiftsCarersViewModel.refreshState.observe(
            viewLifecycleOwner
        ) { networkState: NetworkState? ->
            run {
                mSwipeContainerShift.isRefreshing =
                    networkState == NetworkState.LOADING
            }

        }
    }

    /**
     * The adapter receives a retry callback, this fragment as the photo and name tap handler, and
     * a row tap callback. Row taps are ignored while offline.
     */
    private fun initAdapter(view: View) {
        mRvShiftsCarers = view.findViewById(R.id.rv_shifts_carer)
        mRvShiftsCarers.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        mAdapter = ShiftAdapter(
            {
            shiftsCarersViewModel.retry()
        }, this,
            { _, _, _, dataModel ->
                //callback for tap
                if (mContext.isNetworkAvailable()) {
                    navigateToViewProfileScreen(dataModel)
                }
            })
        mRvShiftsCarers.adapter = mAdapter
    }

    /**
     * Opens shift details for the tapped row, passing its shiftId converted to Int.
     */
    private fun navigateToViewProfileScreen(data: ShiftsCarersListResponse.Shifts) {
        startActivity(
            ShiftDetailsActivity.launchShiftDetailsActivity(
                activity as DashboardActivity,
                data.shiftId.toInt()
            )
        )
    }

    /**
     * Asks for confirmation before messaging the shift's client. On yes, a chatThreadId of 0
     * starts a new chat through InitChatActivity along with threadLimitExceeded, and any other id
     * opens that existing thread.
     */
    override fun photoNameItemClick(shift: ShiftsCarersListResponse.Shifts) {
        (context as DashboardActivity).createTextAlertDialog(
            context as DashboardActivity,
            getString(R.string.message_carer_user, shift.clientName),
            getString(R.string.no),
            getString(R.string.yes),
            object : BaseActivity.OnDialogEventListener {
                override fun onClicked() {
                    if (shift.chatThreadId == 0) {
                        startActivity(
                            InitChatActivity.launchInitChatActivity(
                                requireActivity(),
                                shift.clientName, shift.carerId, shift.threadLimitExceeded
                            )
                        )
                    } else {
                        startActivity(
                            ChatWithCarersActivity.launchChatWithCarersActivity(
                                requireActivity(), shift.clientName, shift.chatThreadId,
                                shift.carerId, false
                            )
                        )
                    }
                }
            })
    }

    /**
     * The agreement variant of the interface callback has an empty body, so taps of that type do
     * nothing in this fragment.
     */
    override fun photoNameItemClick(data: AgreementsCarersListResponse.Agreements) {
    }
}
