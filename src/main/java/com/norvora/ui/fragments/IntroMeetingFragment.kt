/*
 * Shows a signed-in user's intro meetings in two lists, upcoming and past, inside a
 * DashboardActivity host, and lets the user filter and search them. Each fetch builds a
 * GetIntroMeetingListRequest from the user id, the current mFilter and a search string, and hands
 * it to IntroMeetingsViewModel. The response arrives through LiveData observed in observeApiCall,
 * which fills the two adapters or shows the empty and error states. Filters round-trip as Gson
 * JSON through the filter activity, and the result handler stores them in mFilter before
 * refetching. The process-wide default TimeZone is switched to the device zone while the fragment
 * is attached and set back to London on detach.
 */
package com.norvora.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.enums.IntroMeetingStatus
import com.norvora.base.networking.requests.Filters
import com.norvora.base.networking.requests.GetIntroMeetingListRequest
import com.norvora.base.networking.responses.MeetingDetailsResponse
import com.norvora.base.utils.Utils
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.IntroMeetingDetailActivity
import com.norvora.ui.activities.IntroMeetingFiltersActivity
import com.norvora.ui.adapters.IntroMeetingListAdapter
import com.norvora.ui.interfaces.IntroMeetingItemClickInterface
import com.norvora.ui.viewModels.IntroMeetingsViewModel
import com.google.gson.Gson
import org.json.JSONArray
import java.util.TimeZone

class IntroMeetingFragment : Fragment() {

    private lateinit var mRvIntroMeetingList: RecyclerView
    private lateinit var mRvIntroPastMeetingList: RecyclerView
    private lateinit var mTvNoMeetingFound: TextView
    private lateinit var mBtnFilter: Button
    private lateinit var mViewDivider: View
    private lateinit var mLlFilterAppliedView: LinearLayout
    private lateinit var mLlPastMeetingView: LinearLayout
    private lateinit var mLlUpcomingView: LinearLayout
    private lateinit var mImgClearFilter: ImageView
    private lateinit var mEdtSearch: EditText

    /**
     * Scoped to this fragment, so the meeting and progress LiveData last only as long as the
     * fragment does.
     */
    private val mViewModel: IntroMeetingsViewModel by viewModels()
    private val mGson = Gson()
    /**
     * Null means no filter is sent; the filter result handler and the clear button are the only
     * places that change it.
     */
    private var mFilter: Filters? = null

    /**
     * Launches the filter screen with the current filter as JSON and turns its result into the
     * next mFilter, so cancelling or any other result code keeps the existing filter.
     */
    private val filterActivity =
        registerForActivityResult(object : ActivityResultContract<Void?, Filters?>() {
            override fun parseResult(resultCode: Int, intent: Intent?): Filters? {
                // Result code sent back by the filter screen together with the "filterData" extra
                if (resultCode == 2776) {
                    val data = intent?.getStringExtra("filterData")
                    // A missing or empty extra gives null, which leaves mFilter null and drops any
                    // filter held before.
                    return if (data != null && data.isNotEmpty()) {
                        mGson.fromJson(data, Filters::class.java)
                    } else {
                        null
                    }
                }
                // Any other result code keeps mFilter, except a filter with date 0 and status ALL,
                // which maps to null.
                return if (mFilter?.date != null && mFilter?.date == 0L && mFilter?.meeting_status == IntroMeetingStatus.ALL.id) {
                    null
                } else {
                    mFilter
                }
            }

            override fun createIntent(context: Context, input: Void?): Intent {
                // With no filter the screen is opened without JSON; the passed context is not
                // used, requireContext() is.
                return if (mFilter != null) {
                    val jsonData = mGson.toJson(mFilter, Filters::class.java)
                    IntroMeetingFiltersActivity.launchActivity(requireContext(), jsonData)
                } else {
                    IntroMeetingFiltersActivity.launchActivity(requireContext())
                }
            }
        }) {
            // A null result leaves the button and the applied bar as they were and clears the
            // filter. For example, a returned filter with date=0 and meeting_status=ALL.id shows
            // the filter button, hides the applied bar and swaps mFilter for a new Filters()
            // rather than null. Every branch then refetches.
            mFilter = it
            if (mFilter != null) {
                if (mFilter?.date == 0L && mFilter?.meeting_status == IntroMeetingStatus.ALL.id) {
                    mBtnFilter.visibility = View.VISIBLE
                    mLlFilterAppliedView.visibility = View.GONE
                    mFilter = Filters()
                } else {
                    mBtnFilter.visibility = View.GONE
                    mLlFilterAppliedView.visibility = View.VISIBLE
                }
            }
            callApi()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intro_meeting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound first because the listeners and the observer read lateinit fields, which
        // throw if read before assignment.
        initUI(view)
        setListeners()
        initData()
        observeApiCall()
        // onResume also calls callApi, so the first display sends two requests.
        callApi()
    }

    // Use the device time zone while this screen is attached
    override fun onAttach(context: Context) {
        super.onAttach(context)
        TimeZone.setDefault(null)
    }

    override fun onDetach() {
        super.onDetach()
        // Leaving the screen puts the process-wide default back to the London zone that other
        // screens expect.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"))
    }

    override fun onResume() {
        super.onResume()
        // Run again on every resume, so the device zone holds before each fetch even if the
        // default changed after onAttach.
        TimeZone.setDefault(null)
        callApi()
    }

    private fun callApi() {
        // Always sends an empty search string, so refetches from resume, filter changes or
        // clearing the filter drop any query typed in the search box.
        val requestData = GetIntroMeetingListRequest(Utils.getUserId(), mFilter, "")
        mViewModel.getIntroMeetings(requestData)
    }

    private fun observeApiCall() {
        mViewModel.mIntroMeetingsResponse.observe(viewLifecycleOwner, { reponse ->

            if (reponse != null) {
                // A false status shows a blocking dialog with the server message, or the generic
                // error text when there is none, and hides the progress indicator.
                if (reponse.data.status) {
                    val upcomingMeetingList = reponse.data.data?.upcomingMeetingList
                    val pastMeetingList = reponse.data.data?.pastMeetingList
                    // With both lists null or empty the screen switches to the empty state and
                    // skips the adapter updates.
                    if (upcomingMeetingList.isNullOrEmpty() && pastMeetingList.isNullOrEmpty()) {
                        noMeetingFound()
                        return@observe
                    } else {
                        mTvNoMeetingFound.visibility = View.GONE
                        // The upcoming section and the top divider are shown or hidden together;
                        // the adapter gets true here and false for the past list.
                        when {
                            !upcomingMeetingList.isNullOrEmpty() -> {
                                (mRvIntroMeetingList.adapter as IntroMeetingListAdapter).setData(
                                    upcomingMeetingList,
                                    true
                                )
                                mLlUpcomingView.visibility = View.VISIBLE
                                mViewDivider.visibility = View.VISIBLE
                            }
                            else -> {
                                mLlUpcomingView.visibility = View.GONE
                                mViewDivider.visibility = View.GONE
                            }
                        }
                        when {
                            // The past section is handled on its own, so either list may show
                            // alone.
                            !pastMeetingList.isNullOrEmpty() -> {
                                (mRvIntroPastMeetingList.adapter as IntroMeetingListAdapter).setData(
                                    pastMeetingList,
                                    false
                                )
                                mLlPastMeetingView.visibility = View.VISIBLE
                            }
                            else -> {
                                mLlPastMeetingView.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    (activity as DashboardActivity).createTextNonCancelableAlertDialog(
                        requireContext(),
                        reponse.data.data?.message
                            ?: getString(R.string.internal_server_error),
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

        // Forwards each progress flag from the view model to the host's indicator; the cast throws
        // if the host is not a DashboardActivity.
        mViewModel.showProgressbar.observe(viewLifecycleOwner, { reponse ->
            (activity as DashboardActivity).showProgress(reponse)
        })

    }

    /**
     * Hides the filter button and both sections; the applied-filter bar stays visible whenever
     * mFilter is not null, including an empty Filters().
     */
    private fun noMeetingFound() {
        mTvNoMeetingFound.visibility = View.VISIBLE
        mBtnFilter.visibility = View.GONE
        mLlUpcomingView.visibility = View.GONE
        mLlPastMeetingView.visibility = View.GONE
        mLlFilterAppliedView.visibility = if (mFilter != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mViewDivider.visibility = View.GONE
    }

    /**
     * Sets the host's message-count text to the "new" string; the host must be a DashboardActivity
     * or the cast throws.
     */
    private fun initData() {
        (context as DashboardActivity).tvDashBoardMSGCountText.text =
            getString(R.string.new_text)
    }

    private fun setListeners() {
        (context as DashboardActivity).tvDashBoardMSGCountText.setOnClickListener(onClickEvent)

        mBtnFilter.setOnClickListener(onClickEvent)
        mImgClearFilter.setOnClickListener(onClickEvent)

        // Any editor action clears focus and hides the keyboard, but only IME_ACTION_SEARCH sends
        // a request and consumes the event; other actions return false.
        mEdtSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            mEdtSearch.clearFocus()
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mEdtSearch.windowToken, 0)
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Unlike callApi, this request carries the typed text as the search string along
                // with the current filter.
                val requestData =
                    GetIntroMeetingListRequest(
                        Utils.getUserId(),
                        mFilter,
                        mEdtSearch.text.toString()
                    )
                mViewModel.getIntroMeetings(requestData)
                return@OnEditorActionListener true
            }
            false
        })
    }

    private fun initUI(view: View) {
        mRvIntroMeetingList = view.findViewById(R.id.rv_intro_meeting_list)
        mRvIntroPastMeetingList = view.findViewById(R.id.rv_intro_past_meeting_list)
        mTvNoMeetingFound = view.findViewById(R.id.tv_intro_meeting_no_meeting_found)
        mBtnFilter = view.findViewById(R.id.btn_intro_meeting_more_filter)
        mLlFilterAppliedView = view.findViewById(R.id.layout_intro_meeting_filter_applied)
        mLlPastMeetingView = view.findViewById(R.id.ll_past_meeting_layout_view)
        mLlUpcomingView = view.findViewById(R.id.ll_upcoming_layout_view)
        mViewDivider = view.findViewById(R.id.view_intro_meeting_top_divider)
        mImgClearFilter = view.findViewById(R.id.img_intro_meeting_clear_filter)
        mEdtSearch = view.findViewById(R.id.tvSearch)

        mRvIntroMeetingList.layoutManager = LinearLayoutManager(requireContext())
        mRvIntroMeetingList.adapter = IntroMeetingListAdapter(onListItemClickEvent)
        // Keeps up to 100 off-screen item views cached so they are not rebound while scrolling
        // back and forth.
        mRvIntroMeetingList.setItemViewCacheSize(100)
        mRvIntroMeetingList.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )

        // The past list uses its own adapter instance but the same click handler, so items open
        // the same detail screen.
        mRvIntroPastMeetingList.layoutManager = LinearLayoutManager(requireContext())
        mRvIntroPastMeetingList.adapter = IntroMeetingListAdapter(onListItemClickEvent)
        mRvIntroPastMeetingList.setItemViewCacheSize(100)
        mRvIntroPastMeetingList.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
    }

    /**
     * Shared by the filter button, the clear-filter icon and the host's message-count text, which
     * matches neither id and so does nothing.
     */
    private val onClickEvent = View.OnClickListener { view ->
        when (view.id) {
            R.id.btn_intro_meeting_more_filter -> {
                filterActivity.launch(null)
            }
            // Clearing drops the filter entirely (null, not an empty Filters()) and refetches the
            // unfiltered list.
            R.id.img_intro_meeting_clear_filter -> {
                mBtnFilter.visibility = View.VISIBLE
                mLlFilterAppliedView.visibility = View.GONE
                mFilter = null
                callApi()
            }
        }
    }

    private val onListItemClickEvent = object : IntroMeetingItemClickInterface {
        // The clicked meeting is serialised to JSON and passed to the detail activity.
        override fun onItemClick(meeting: MeetingDetailsResponse.MeetingDetails) {
            startActivity(
                IntroMeetingDetailActivity.launchActivity(
                    requireContext(),
                    mGson.toJson(meeting)
                )
            )
        }
        override fun getEventData(): JSONArray? {
            return null
        }
    }
}
