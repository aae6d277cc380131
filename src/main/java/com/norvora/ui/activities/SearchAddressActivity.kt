/*
 * Runs a stepwise address lookup: typed text goes to SearchViewModel's queryChannel, and taps on
 * listed entries drill down through SearchAddressViewModel requests. mSearchAddressList records
 * the ids chosen so far, starting with an empty root entry for each typed search, and step decides
 * which request a tap sends. LiveData observers on both view models show or hide the list, the
 * no-address text and the back and go-next controls. When a drill-down response holds exactly one
 * address, it is returned to the caller as JSON with result code 25 and the screen closes. Every
 * text change resets the path and step.
 */
package com.norvora.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.requests.CarerSearchAddressRequest
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.adapters.SearchAddressAdapter
import com.norvora.ui.viewModels.EmptyQuery
import com.norvora.ui.viewModels.EmptyResult
import com.norvora.ui.viewModels.ErrorResult
import com.norvora.ui.viewModels.Less3CharsEmptyQuery
import com.norvora.ui.viewModels.SearchAddressViewModel
import com.norvora.ui.viewModels.SearchResult
import com.norvora.ui.viewModels.SearchViewModel
import com.norvora.ui.viewModels.TerminalError
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchAddressActivity : BaseActivity() {
    private lateinit var mTvGoNext: TextView
    private lateinit var mSearchAddressViewModel: SearchAddressViewModel
    private lateinit var mAdapterSearchAddress: SearchAddressAdapter
    private lateinit var mTVNoAddressText: TextView
    private lateinit var mImgClose: ImageView
    private lateinit var mIMGBack: ImageView
    /**
     * Path of entry ids picked so far. An empty string is pushed first for each fresh text search,
     * each tapped id is appended, and back pops one. Its size decides whether back and go-next are
     * shown, which happens when it has more than one entry.
     */
    var mSearchAddressList: MutableList<String> = mutableListOf()
    /**
     * Holds 1 while browsing. Typing, back and the clear button reset it to 1.
     */
    private var step = 1
    /**
     * Text that was in the search box when the last query was sent. Every drill-down and back
     * request carries it as input.
     */
    private var searchText = ""
    private lateinit var mEtSearchText: EditText
    private lateinit var mRVAddressList: RecyclerView
    private lateinit var mTVTitleOption: TextView
    private lateinit var mTVTitleText: TextView
    private lateinit var mTVSearchText: TextView
    /**
     * Prefilled query taken from the searchText extra. It is empty when no extra was given.
     */
    var mSearchText = ""

    /**
     * Created through its Factory with Dispatchers.IO. It receives queries on queryChannel and
     * publishes searchResult and mSearchAddress1Response.
     */
    private val viewModel by viewModels<SearchViewModel> { SearchViewModel.Factory(Dispatchers.IO) }

    companion object {
        /**
         * Builds the launch Intent. readIntentParams reads the searchText extra back, and a
         * non-empty value starts a search as soon as the views exist.
         */
        fun launchSearchAddressActivity(context: Context, mSearchText: String): Intent {
            val intent = Intent(context, SearchAddressActivity::class.java)
            intent.putExtra("searchText", mSearchText)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_address)
        // Order matters here. readIntentParams must run before initUI, which reads mSearchText.
        // initUI binds the views that setListener and initAdapter use, and it sends the prefilled
        // query before setListener adds the text watcher, so that setText does not send it a
        // second time. Observers come last because their handlers write to the adapter.
        initData()
        readIntentParams()
        initUI()
        setListener()
        initAdapter()
        initSearch()
        addViewModelObserver()
    }


    private fun readIntentParams() {
        if (intent != null) {
            val uri = intent
            // A missing extra becomes an empty string, which leaves the search box empty and the
            // clear icon hidden.
            mSearchText = uri.getStringExtra("searchText") ?: ""

        }
    }

    private fun initSearch() {


         // On any editor action the box loses focus and the keyboard is hidden. The Boolean from
         // hideSoftInputFromWindow is the lambda's last value, so it becomes the handled flag. No
         // search is sent here, because the text watcher already sends one per edit.
         mEtSearchText.setOnEditorActionListener { _, _, _ ->
            mEtSearchText.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mEtSearchText.windowToken, 0)
        }
    }

    private fun initData() {
        mSearchAddressViewModel = ViewModelProviders.of(this).get(SearchAddressViewModel::class.java)
        // Starts the path empty. initUI or the text watcher push the root entry.
        mSearchAddressList.clear()
    }

    /**
     * Maps SearchViewModel's states to the views. ErrorResult and Less3CharsEmptyQuery hide
     * everything, the no-address text included. EmptyResult and EmptyQuery show that text with
     * their own message. TerminalError closes the screen after a toast. Each non-terminal branch
     * also empties the adapter so no entries from an earlier search remain. Any other state leaves
     * the views as they are.
     */
    private fun handleSearchResult(it: SearchResult) {
        when (it) {
            is ErrorResult, Less3CharsEmptyQuery -> {
                mAdapterSearchAddress.setContainerDataList(arrayListOf())
                mTVNoAddressText.setVisible(false)
                mRVAddressList.setVisible(false)
                mTVSearchText.setVisible(false)
                mTvGoNext.setVisible(false)
                mIMGBack.setVisible(false)
            }
            is EmptyResult -> {
                mAdapterSearchAddress.setContainerDataList(arrayListOf())
                mTVNoAddressText.setVisible(true)
                mRVAddressList.setVisible(false)
                mTVSearchText.setVisible(false)
                mTvGoNext.setVisible(false)
                mIMGBack.setVisible(false)
                mTVNoAddressText.setText(R.string.no_address_found)
            }
            is EmptyQuery -> {
                mAdapterSearchAddress.setContainerDataList(arrayListOf())
                mTVNoAddressText.setVisible(true)
                mRVAddressList.setVisible(false)
                mTVSearchText.setVisible(false)
                mTvGoNext.setVisible(false)
                mIMGBack.setVisible(false)
                mTVNoAddressText.text = getString(R.string.not_enough_characters)
            }
            is TerminalError -> {
                println("Our Flow terminated unexpectedly, so we're bailing!")
                Toast.makeText(this, getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show()
                // Finishes without calling setResult here.
                finish()
            }
            else -> {}
        }
    }

    private fun addViewModelObserver() {
        // Forwards each progress flag to showProgress.
        mSearchAddressViewModel.showProgressbar.observe(this, Observer { showProgress(it) })

        // Handles getSearchAddress responses, which are sent once step has passed 1. data and
        // numOfAddresses are dereferenced with !!, so the handler expects them whenever a response
        // arrives. A null response or a false status shows the generic server-error dialog.
        mSearchAddressViewModel.mSearchAddressResponse.observe(this, Observer { response ->
            response?.let {
                if (it.data!!.status){

                    if (it.data!!.data?.addressData?.numOfAddresses!! >= 1){
                        mRVAddressList.setVisible(true)
                        mTVNoAddressText.setVisible(false)
                        it.data!!.data?.addressData?.addresses?.let {
                            // More than one path entry means at least one drill-down, so back and
                            // go-next replace the search hint. Example: [root, A] has size 2 and
                            // shows back, while [root] shows only the hint.
                            if (mSearchAddressList.size>1){
                                mTVSearchText.setVisible(false)
                                mTvGoNext.setVisible(true)
                                mIMGBack.setVisible(true)
                            }else{
                                mTVSearchText.setVisible(true)
                                mTvGoNext.setVisible(false)
                                mIMGBack.setVisible(false)
                            }
                            // A single address ends the search. Gson serializes it into the
                            // addressData extra of this activity's own Intent, which is returned
                            // with result code 25 before the screen closes. Two or more addresses
                            // are listed for another tap.
                            if (it.size == 1) {
                                val gson = Gson()
                                setResult(25,intent.putExtra("addressData",gson.toJson(it[0])))
                                finish()
                            } else
                                mAdapterSearchAddress.setContainerDataList(it)
                        }
                    }else{
                        // A count below 1 shows the no-address text with whatever message it last
                        // held, because no message is set here.
                        mRVAddressList.setVisible(false)
                        mTVNoAddressText.setVisible(true)
                        mTVSearchText.setVisible(false)
                        mTvGoNext.setVisible(false)
                        mIMGBack.setVisible(false)
                    }
                }else{
                    createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error),null)
                }
            }?: kotlin.run {
                createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error),null)
            }
        })


        // Handles getSearchAddressType1 responses, sent by step-1 taps and by back. The count
        // comes from ids.numOfIds. The list is always shown, even with one entry, and nothing is
        // returned automatically.
        mSearchAddressViewModel.mSearchAddress1Response.observe(this, Observer { response ->
            response?.let {
                if (it.data!!.status){
                    if (it.data!!.data?.ids?.numOfIds!! >= 1){
                        mRVAddressList.setVisible(true)
                        mTVNoAddressText.setVisible(false)
                        it.data!!.data?.ids?.addresses?.let {
                            if (mSearchAddressList.size>1){
                                mTVSearchText.setVisible(false)
                                mTvGoNext.setVisible(true)
                                mIMGBack.setVisible(true)
                            }else{
                                mTVSearchText.setVisible(true)
                                mTvGoNext.setVisible(false)
                                mIMGBack.setVisible(false)
                            }
                            // clear is called before setContainerDataList, the same as in the
                            // SearchViewModel observer below.
                            mAdapterSearchAddress.clear()
                            mAdapterSearchAddress.setContainerDataList(it)
                        }
                    }else{
                        mRVAddressList.setVisible(false)
                        mTVNoAddressText.setVisible(true)
                        mTVSearchText.setVisible(false)
                        mTvGoNext.setVisible(false)
                        mIMGBack.setVisible(false)
                    }
                }else{
                    // A failed status shows the server's message when present and falls back to
                    // the generic text.
                    createTextNonCancelableAlertDialog(this, it.data?.data?.message
                        ?: getString(R.string.internal_server_error), null)
                }
            }?: kotlin.run {
                createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
            }
        })


        // Same handling as the observer above, but for the list published by SearchViewModel.
        viewModel.mSearchAddress1Response.observe(this, Observer { response ->
            response?.let {
                if (it.data!!.status){
                    if (it.data!!.data?.ids?.numOfIds!! >= 1){
                        mRVAddressList.setVisible(true)
                        mTVNoAddressText.setVisible(false)
                        it.data!!.data?.ids?.addresses?.let {
                            if (mSearchAddressList.size>1){
                                mTVSearchText.setVisible(false)
                                mTvGoNext.setVisible(true)
                                mIMGBack.setVisible(true)
                            }else{
                                mTVSearchText.setVisible(true)
                                mTvGoNext.setVisible(false)
                                mIMGBack.setVisible(false)
                            }
                            mAdapterSearchAddress.clear()
                            mAdapterSearchAddress.setContainerDataList(it)
                        }
                    }else{
                        mRVAddressList.setVisible(false)
                        mTVNoAddressText.setVisible(true)
                        mTVSearchText.setVisible(false)
                        mTvGoNext.setVisible(false)
                        mIMGBack.setVisible(false)
                    }
                }else{
                    createTextNonCancelableAlertDialog(this, it.data?.data?.message
                        ?: getString(R.string.internal_server_error), null)
                }
            }?: kotlin.run {
                createTextNonCancelableAlertDialog(this, getString(R.string.internal_server_error), null)
            }
        })

        // LiveData delivers the latest state once this observer becomes active, so a state set
        // before this line still reaches handleSearchResult.
        viewModel.searchResult.observe(this, Observer { handleSearchResult(it) })
    }

    private fun initAdapter() {
        // Each tap builds a request from the current searchText, step and the tapped id. Example:
        // a tap on an entry with count 5 keeps step 1 and calls getSearchAddressType1. A tap on
        // one with count 1 raises step to 2 and calls getSearchAddress, whose response may close
        // the screen with a single address.
        mAdapterSearchAddress = SearchAddressAdapter { _, _, _, data ->
            // Entries with a count of at most one move the search on to the next step
            if (data.count <= 1)
                // step only ever grows here. It starts at 1 and stays there while tapped entries
                // have a count above one. The first entry with a count of one or less moves it to
                // 2, and every later tap uses getSearchAddress until a new search or back resets it.
                step++
            val request = CarerSearchAddressRequest()
            request.input = searchText
            request.step = step
            request.id = data.id
            if (isNetworkAvailable()) {
                // The tapped id is pushed before the request goes out, so the size check in the
                // response observers already counts this level.
                mSearchAddressList.add(data.id)
                if (step == 1) {
                    mSearchAddressViewModel.getSearchAddressType1(request)
                } else {
                    mSearchAddressViewModel.getSearchAddress(request)
                }
            } else
                createTextNonCancelableAlertDialog(this@SearchAddressActivity, getString(R.string.no_internet_message),null)
        }
        // Adds a vertical divider between rows. initAdapter runs only from onCreate, so the
        // divider is added once.
        mRVAddressList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mRVAddressList.adapter = mAdapterSearchAddress
    }

    private fun initUI() {
        mTVTitleText = findViewById<View>(R.id.tv_toolbar_title) as TextView
        mTVNoAddressText = findViewById<View>(R.id.tvNoAddress) as TextView
        mIMGBack = findViewById<View>(R.id.img_back) as ImageView
        mImgClose = findViewById<View>(R.id.img_close) as ImageView
        mTvGoNext = findViewById<View>(R.id.tv_go_back_address) as TextView
        mTVSearchText = findViewById<View>(R.id.tv_search_address) as TextView
        mTVTitleOption = findViewById<View>(R.id.tv_cancel) as TextView
        mEtSearchText = findViewById<View>(R.id.etSearch) as EditText
        mRVAddressList = findViewById<View>(R.id.rv_search_address) as RecyclerView

        mTVTitleText.text = getString(R.string.register_search_address)
        mTVTitleOption.text = getString(R.string.cancel)

        // A prefilled query is sent straight away. The path is seeded with the root entry, and the
        // text goes to queryChannel from a lifecycle coroutine because Channel.send suspends.
        if (mSearchText.isNotEmpty()) {
            mEtSearchText.setText(mSearchText)
            if (isNetworkAvailable()) {
                mSearchAddressList.add("")
                lifecycleScope.launch {
                    // searchText is read inside the coroutine, so it holds the box's text at the
                    // moment the query is sent.
                    searchText = mEtSearchText.text.toString()
                    viewModel.queryChannel.send(mSearchText)
                }
            } else
                createTextNonCancelableAlertDialog(this@SearchAddressActivity, getString(R.string.no_internet_message),null)
            // The clear icon shows only when text was prefilled. The watcher keeps it in step
            // after that.
            mImgClose.setVisible(true)
        } else
            mImgClose.setVisible(false)
    }

    private fun setListener() {
        // Cancel closes the screen without setting a result.
        mTVTitleOption.setOnClickListener { finish() }
        mIMGBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_search_address_back))
            val request = CarerSearchAddressRequest()
            // Back drops the current level and asks for the previous one at step 1. Example: path
            // [root, A, B] becomes [root, A], and the request uses id A. The response observers
            // make this button visible only when the path holds more than one entry.
            mSearchAddressList.removeAt(mSearchAddressList.size - 1)
            request.input = searchText
            request.step = 1
            step = 1
            request.id = mSearchAddressList[mSearchAddressList.size - 1]
            mSearchAddressViewModel.getSearchAddressType1(request)
        }

        mTvGoNext.setOnClickListener {
            // Go next only logs an analytics event and sends no request.
            logEventForGoogleFBAnalytics(getString(R.string.event_search_address_go_next))
        }

        mImgClose.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_filter_carer_back))
            mSearchAddressList.clear()
            // setText fires the text watcher at once. The watcher resets the path and step, seeds
            // the root entry and sends an empty query, and only after that are the views hidden.
            mEtSearchText.setText("")
            mRVAddressList.setVisible(false)
            mTVNoAddressText.setVisible(false)
            mTVSearchText.setVisible(false)
            mTvGoNext.setVisible(false)
            mIMGBack.setVisible(false)
            mImgClose.setVisible(false)
        }
        mEtSearchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit starts a fresh search. The clear icon follows whether text remains, the
            // path is reset to just the root entry, step returns to 1, and the text goes to
            // queryChannel. Without a network the path stays empty and a dialog is shown instead.
            override fun afterTextChanged(s: Editable?) {
                if (!s.toString().isNullOrEmpty())
                    mImgClose.setVisible(true)
                else
                    mImgClose.setVisible(false)
                mSearchAddressList.clear()
                step = 1
                if (isNetworkAvailable()) {
                    mSearchAddressList.add("")
                    lifecycleScope.launch {
                        searchText = mEtSearchText.text.toString()
                        // s is read inside the coroutine too, so both it and searchText reflect
                        // the box when the coroutine runs.
                        viewModel.queryChannel.send(s.toString())
                    }
                } else
                    createTextNonCancelableAlertDialog(this@SearchAddressActivity, getString(R.string.no_internet_message),null)
            }
        })
    }
}
