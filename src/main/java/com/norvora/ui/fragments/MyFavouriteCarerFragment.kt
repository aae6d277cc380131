/*
 * Shows the user's favourite carers in a paged RecyclerView and lets them search the list, refresh
 * it by swiping, toggle favourites, open a carer's profile or start a chat. The view model owns
 * all loading; the fragment pushes search input through setSearchAPI and showFilteredCarer, and
 * its LiveData observers feed the paged list, network state, refresh state and empty state back
 * into the adapter and views. onCreateView must create the view model before onViewCreated binds
 * views, builds the adapter and only then attaches observers that use it. Location comes from
 * LocationDetector once permission is held. A broadcast receiver, registered in onAttach and
 * removed in onDetach, retries or reloads after the permission outcome.
 */
package com.norvora.ui.fragments

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.Constants
import com.norvora.base.utils.LocationDetector
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.InitChatActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.adapters.FavoriteCarerAdapter
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface
import com.norvora.ui.viewModels.MyFavouriteCarerViewModel
import com.google.android.gms.maps.model.LatLng

/**
 * [MyFavouriteCarerFragment] is used to show list of all carers who added as favorite in app using Paged list RecyclerView
 * Displays data from remote server.
 */
class MyFavouriteCarerFragment : Fragment(), FavoriteUnFavoriteCarerInterface {
    /**
     * Assigned only inside fetchLocation when permission is already held; onActivityResult
     * forwards results to it.
     */
    private lateinit var _locationDetector: LocationDetector
    private val mRequestCode = 1

    /**
     * Stored in onAttach so the same context registers and later unregisters the permission
     * receiver.
     */
    private lateinit var mContext: Context

    private lateinit var mTotalCarers: TextView
    private lateinit var mETSearch: EditText
    private lateinit var mRvSearchCarers: RecyclerView
    private var mLocation: LatLng = LatLng(Constants.LATITUDE, Constants.LONGITUDE)
    private lateinit var mAdapter: FavoriteCarerAdapter
    /**
     * Passed to setJobTypeAPI once in initData; nothing shown here changes it from 1.
     */
    private var index = 1
    private lateinit var mSwipeContainerCarer: SwipeRefreshLayout
    private lateinit var carerViewModel: MyFavouriteCarerViewModel
    private lateinit var mTVNoCarers: TextView
    /**
     * Sent to setSearchAPI on every getCarerList call; it is never reassigned in this class.
     */
    private var filterStingAgreement: String = ""
    /**
     * Taken from the RecyclerView in initAdapter and used after each list submission to keep the
     * user's scroll position.
     */
    lateinit var layoutManager: LinearLayoutManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
        // Listens for both permission outcome actions so either one can restart the load; the
        // matching unregister is in onDetach.
        var intent = IntentFilter()
        intent.addAction("GetPermissionsActivity.permissions_granted")
        intent.addAction("GetPermissionsActivity.permissions_denied")
        mContext.registerReceiver(mPermissitonReceiver, intent)
    }

    /**
     * Reloads on every return to the foreground, so favourites changed on other screens show up
     * here.
     */
    override fun onResume() {
        super.onResume()
        getCarerList()
    }

    /**
     * TO get carer list from server
     */
    private fun getCarerList() {
        // Any exception is printed and swallowed, including an uninitialised lateinit view model
        // or view when this runs from the receiver before the view exists.
        try {
            // The search setting is applied before the network check, so the view model holds it
            // even when offline.
            carerViewModel.setSearchAPI(filterStingAgreement)
            if (requireActivity()
                    .isNetworkAvailable()
            ) {
                /*  search in network */
                if (carerViewModel.showFilteredCarer()) {
                    // A true result from showFilteredCarer means a new query started: the list
                    // jumps to the top and the adapter is cleared so old rows don't linger while
                    // pages load.
                    mRvSearchCarers.scrollToPosition(0)
                    (mRvSearchCarers.adapter as? FavoriteCarerAdapter)?.submitList(null)
                }
            } else {
                /*  show no internet dialog */
                (context as DashboardActivity).createTextNonCancelableAlertDialog(
                    context as DashboardActivity,
                    getString(R.string.no_internet_message),
                    null
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()

        }
    }

    /**
     * The [mPermissitonReceiver] receives the permission request results
     * broadcast by GetPermissionsActivity.
     *
     */
    private val mPermissitonReceiver = object : BroadcastReceiver() {
        // The receiver is registered before onCreateView, so it can fire before the view model is
        // set; getCarerList's catch covers that path.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "GetPermissionsActivity.permissions_granted" -> {
                    // After a grant, fetchLocation passes its permission check and creates the
                    // detector, whose callback then reloads the list.
                    fetchLocation()
                }

                "GetPermissionsActivity.permissions_denied" -> {
                    // On denial the list still loads, using whatever coordinates Constants already
                    // holds.
                    getCarerList()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the view model and its loaded pages survive view recreation.
        carerViewModel = ViewModelProviders.of(this).get(MyFavouriteCarerViewModel::class.java)
        return inflater.inflate(R.layout.fragment_favourite_carer, container, false)
    }

    /**
     * Order matters: views are bound first, the adapter exists before any observer calls mAdapter,
     * and location is fetched last once everything can react to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEventForFaceBookAnalytics(getString(R.string.event_favouritecarer))
        initUI(view)
        initData()
        initSearch(view)
        initAdapter(view)
        addViewModelObservers()
        initSwipeToRefresh(view)
        fetchLocation()
    }

    /**
     * Init the Search edittext
     *
     * @param view the reference that holds a return type of a method that is getting called.
     */
    private fun initSearch(view: View) {
        // Rebinds the same EditText that initUI already found.
        mETSearch = view.findViewById(R.id.EtSearch)

        /*  Add  Text watcher for search queries*/
        mETSearch.addTextChangedListener(object : TextWatcher {
            /**
             * Text Watcher Callback
             */
            override fun afterTextChanged(editable: Editable) {
                // Runs after every edit. A non-empty query filters through the view model;
                // clearing the field falls back to getCarerList. Typing "A" filters, then deleting
                // it reloads the unfiltered list.
                mTVNoCarers.setVisible(false)
                mRvSearchCarers.setVisible(true)
                if ((context as DashboardActivity)
                        .isNetworkAvailable()
                ) {
                    if (mETSearch.text.isNotEmpty()) {
                        // The second argument is always true from this watcher; a false result
                        // hides both the list and the empty-state text.
                        if (carerViewModel.showFilteredCarer(mETSearch.text.toString(), true)) {
                            mRvSearchCarers.scrollToPosition(0)
                            (mRvSearchCarers.adapter as? FavoriteCarerAdapter)?.submitList(null)
                        } else {
                            mTVNoCarers.setVisible(false)
                            mRvSearchCarers.setVisible(false)
                        }
                    } else {
                        getCarerList()
                    }
                } else {
                    (context as DashboardActivity).createTextNonCancelableAlertDialog(
                        requireActivity(),
                        getString(R.string.no_internet_message),
                        null
                    )
                }
            }

            // Unused callback required by TextWatcher.
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            // Unused callback required by TextWatcher.
            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }
        }
        )

        /*  Add listener to clicking of done icon from keyboard*/
        mETSearch.setOnEditorActionListener { v, actionId, event ->
            mETSearch.clearFocus()
            /*  Hide keyboard*/
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Focus is cleared and the keyboard is hidden for any editor action, before the action
            // type is checked.
            imm.hideSoftInputFromWindow(
                mETSearch.windowToken,
                0
            )
            // Only the search action is consumed by returning true; other actions return false and
            // get the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mTVNoCarers.setVisible(false)
                mRvSearchCarers.setVisible(true)
                if (mETSearch.text.isNotEmpty()) {
                    if (carerViewModel.showFilteredCarer(mETSearch.text.toString(), true)) {
                        mRvSearchCarers.scrollToPosition(0)
                        (mRvSearchCarers.adapter as? FavoriteCarerAdapter)?.submitList(null)
                    } else {
                        mTVNoCarers.setVisible(false)
                        // Unlike the text watcher's false branch, this one leaves the list
                        // visible.
                        mRvSearchCarers.setVisible(true)
                    }
                } else {
                    getCarerList()
                }
                // Tells the framework the search action was handled here.
                return@setOnEditorActionListener true
            } else return@setOnEditorActionListener false
        }
    }

    /**
     * Callback for activity result
     *
     * @param requestCode int Request code for activity result
     * @param resultCode  int Result code returning from activity
     * @param data        [Intent] Intent which holds data from destination activity
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1000 reaches the detector; other codes are dropped and super is not
        // called.
        if (requestCode == 1000) {
            _locationDetector.onActivityResult(resultCode)
        }
    }

    /**
     * to initialize data
     */
    private fun initData() {
        // Sets the job type before any search or load is started.
        carerViewModel.setJobTypeAPI(index)
    }

    /**
     * Check Location Permission
     *
     * @return Boolean the flag indicates location permission status.
     */
    private fun checkLocationPermission(): Boolean {
        // Returns true if either fine or coarse location is granted, because the request is made
        // only when both are denied. For example, coarse granted and fine denied returns true.
        val permissionState: Boolean
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Starts the system request with code 0 and returns false at once without waiting for
            // the answer.
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                0
            )
            permissionState = false
        } else permissionState = true
        return permissionState
    }

    /**
     * Function to get device current location
     */
    private fun fetchLocation() {
        if (checkLocationPermission()) {
            // A new detector is created on each successful call. Its callback writes the position
            // into the shared Constants fields and then reloads the list.
            _locationDetector = LocationDetector(
                this@MyFavouriteCarerFragment
            ) { location ->
                Constants.LATITUDE = location.latitude
                Constants.LONGITUDE = location.longitude
                getCarerList()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the registration in onAttach on the same stored context.
        mContext.unregisterReceiver(mPermissitonReceiver)
    }

    /**
     * Observer method
     * All the live data observer are in this function
     */
    private fun addViewModelObservers() {
        //Filter string to show filtered list
        carerViewModel.filterString.observe(viewLifecycleOwner,
            Observer { pagedList ->
                if (requireActivity().isNetworkAvailable()) {
                    // Each new filter value restarts the search: its Boolean result is ignored
                    // here, the list is scrolled to the top and cleared, and the adapter is told
                    // to redraw.
                    carerViewModel.showFilteredCarer(pagedList)
                    mRvSearchCarers.scrollToPosition(0)
                    (mRvSearchCarers.adapter as? FavoriteCarerAdapter)?.submitList(null)
                    mAdapter.notifyDataSetChanged()
                } else {
                    (context as DashboardActivity).createTextNonCancelableAlertDialog(
                        context as DashboardActivity,
                        getString(R.string.no_internet_message),
                        null
                    )
                }
            }
        )
        carerViewModel.mFavouriteCarerActionResponse.observe(
            viewLifecycleOwner,
            Observer {
            }
        )
        //  Observe network state to set loading and set retry when required.
        carerViewModel.networkState.observe(viewLifecycleOwner, Observer {
            // Lets the adapter reflect loading or error state; its retry callback from initAdapter
            // calls carerViewModel.retry().
            mAdapter.setNetworkState(it)
        })

        // The empty-state text stays hidden in every case; only the list's visibility follows
        // hasNoData.
        carerViewModel.noData.observe(
            viewLifecycleOwner, Observer { hasNoData ->
                mTVNoCarers.setVisible(false)
                mRvSearchCarers.setVisible(!hasNoData)
            }
        )

        //  Observe carer list and show in UI
        carerViewModel.carer.observe(viewLifecycleOwner, Observer { pagedList ->
            if (pagedList != null) {
                // The callback runs after the new list is committed, so the position read is from
                // the updated layout.
                mAdapter.submitList(pagedList) {
                    val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // -1 means no item is fully visible, so no scroll happens.
                    if (pos != -1) {
                        mRvSearchCarers.scrollToPosition(pos)
                    }
                }
            }
        })
    }

    /**
     * Callback for permission request result
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only forwards to the superclass; the permission outcome reaches this screen through
        // mPermissitonReceiver.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Init method to init Carers adapter
     *
     * @param view the reference that holds a return type of a method that is getting called.
     */
    private fun initAdapter(view: View) {
        mRvSearchCarers = view.findViewById(R.id.rv_search_carer)
        // Draws a vertical divider between rows.
        mRvSearchCarers.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        // The adapter gets a retry action, this fragment as its favourite and name click handler,
        // and a row click action that opens the profile. Clicks while offline are silently
        // ignored.
        mAdapter = FavoriteCarerAdapter(
            { carerViewModel.retry() }, this,
            { _, location, position, carerResponse ->
                if (mContext.isNetworkAvailable()) {
                    navigateToViewProfileScreen(carerResponse)
                }
            })
        mRvSearchCarers.adapter = mAdapter
        // Casts the manager set on the RecyclerView; it must be a LinearLayoutManager or this line
        // throws.
        layoutManager = mRvSearchCarers.layoutManager as LinearLayoutManager
    }

    /**
     * Init the swipe refresh listener
     *
     * @param view the reference that holds a return type of a method that is getting called.
     */
    private fun initSwipeToRefresh(view: View) {
        mSwipeContainerCarer = view.findViewById(R.id.swipeContainer_carers)

        carerViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // The spinner is shown only while the refresh state equals LOADING and hidden for
            // every other state.
            mSwipeContainerCarer.isRefreshing = it == NetworkState.LOADING
        })
        //  setup swipe refresh layout callback
        mSwipeContainerCarer.setOnRefreshListener {
            // A swipe asks the view model to reload; the spinner follows refreshState above.
            carerViewModel.refresh()
        }
    }

    /**
     * Init components
     */
    private fun initUI(view: View) {
        // Binds views the search handlers and observers use, so it must run before them.
        mTVNoCarers = view.findViewById(R.id.tv_no_carers)
        mETSearch = view.findViewById(R.id.EtSearch)
        mTotalCarers = view.findViewById(R.id.tv_carers_count_text)
        mRvSearchCarers = view.findViewById(R.id.rv_search_carer)
    }

    /**
     * Navigate to the profile screen of the clicked carer.
     *
     * @param carer the selected favourite carer
     */
    private fun navigateToViewProfileScreen(carer: FavouriteCarerResponse.Carer) {
        // Passes the carer's first name, id and distance to the profile screen, hosted by
        // DashboardActivity.
        startActivity(
            ProfileActivity.launchProfileActivity(
                (activity as DashboardActivity),
                carer.carerNameFirst,
                carer.carerId,
                carer.distance
            )
        )
    }

    override fun favouriteUnFavourite(carerId: Int, isFavorite: Boolean) {
        // The user id is read from SharedPref with 0 as the default when none is stored. The
        // request goes to the view model, whose response observer takes no action.
        var favouriteCarerActionRequest = FavouriteCarerActionRequest()
        favouriteCarerActionRequest.userId = SharedPref.read("useridkey", 0)
        favouriteCarerActionRequest.carerId = carerId
        favouriteCarerActionRequest.isAdded = isFavorite
        carerViewModel.getFavouriteCarerAction(favouriteCarerActionRequest)
    }

    /**
     * Called on photo or name click: asks a logged out user to log in, otherwise offers to chat with the carer.
     */
    override fun photoNameItemClick(carer: FavouriteCarerResponse.Carer) {
        // A logged-out user is sent to login with message-related flags, and the shared
        // Constants.mIsFromLogin flag is set first.
        if (!SharedPref.read("isUserLogin", false)) {
            Constants.mIsFromLogin = true
            startActivity(
                UserLoginActivity.launchUserLoginActivity(
                    requireActivity(),
                    mIsFromNewPost = false, mIsFromMessage = true, mIsFromMessageCarer = true
                )
            )
        } else {
            (context as DashboardActivity).createTextAlertDialog(
                context as DashboardActivity, getString(R.string.message_carer_user, NorvoraApp.INSTANCE
                    .getString(R.string.first_last_name, carer.carerNameFirst, carer.carerNameLast.take(1))),
                no = getString(R.string.no),
                yes = getString(R.string.yes), listner = object : BaseActivity.OnDialogEventListener {
                    override fun onClicked() {
                        // A chatThreadId of 0 means no thread exists yet, so a new chat is started
                        // and the thread-limit flag is passed along. Any other value opens the
                        // existing thread.
                        if (carer.chatThreadId == 0)
                            startActivity(
                                InitChatActivity.launchInitChatActivity(
                                    requireActivity(), NorvoraApp.INSTANCE
                                        .getString(
                                            R.string.first_last_name,
                                            carer.carerNameFirst, carer.carerNameLast.take(1)
                                        )
                                    , carer.carerId, carer.threadLimitExeeded
                                )
                            )
                        else {
                            startActivity(
                                ChatWithCarersActivity.launchChatWithCarersActivity(
                                    requireActivity(), NorvoraApp.INSTANCE
                                        .getString(
                                            R.string.first_last_name,
                                            carer.carerNameFirst, carer.carerNameLast.take(1)
                                        ), carer.chatThreadId, carer.carerId, false
                                )
                            )
                        }
                    }
                })
        }
    }

    override fun photoNameItemClick(carer: CarerResponse.Carer) {

    }

}
