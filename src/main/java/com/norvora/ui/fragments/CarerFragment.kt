/*
 * Shows a paged, filterable list of carers and runs the seeker-side actions on it: place and
 * location search, care-type tabs, favouriting, messaging, inviting a carer to jobs, setting an
 * advertised rate, and approving or rejecting an authority. Searches write coordinates and the
 * postcode into the shared Constants object and then call getCarerList, which pushes the job type
 * into CarerViewModel and resets the list when the view model reports a new query. Each network
 * result comes back as LiveData that addViewModelObservers turns into dialogs, banners or list
 * updates. Invitations go through a chain: fetch active jobs, pick one or more in a bottom sheet,
 * write a message, send, then refresh. The host activity must be a DashboardActivity, because it
 * is cast to that type throughout.
 */
package com.norvora.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.requests.AuthorityStatusUpdateRequest
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.requests.FetchActiveJobsRequest
import com.norvora.base.networking.requests.InviteCarerForJobRequest
import com.norvora.base.networking.requests.SetPreferredRateRequest
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.norvora.base.networking.responses.FetchActiveJobsResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.AuthorityStatus
import com.norvora.base.utils.Constants
import com.norvora.base.utils.LocationDetector
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.hideKeyboardFrom
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.CarerFilterActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.InitChatActivity
import com.norvora.ui.activities.JobDetailsActivity
import com.norvora.ui.activities.PermissionAndDataConsentActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.activities.UserOldLoginActivity
import com.norvora.ui.adapters.CarerAdapter
import com.norvora.ui.interfaces.BottomSheetDialogActionInterface
import com.norvora.ui.interfaces.ChangeRateDialogInterface
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface
import com.norvora.ui.interfaces.InviteToJobInterface
import com.norvora.ui.model.InviteToJobFlowModel
import com.norvora.ui.viewModels.CarerViewModel
import com.norvora.widget.ListWidgetProvider
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acts as its own favourite and bottom-sheet callback, so the adapter and the invite dialogs
 * report back into this fragment.
 */
class CarerFragment : Fragment(), FavoriteUnFavoriteCarerInterface,
    BottomSheetDialogActionInterface {

    /**
     * Scoped to this fragment, so list and response state outlive view recreation but not the
     * fragment itself.
     */
    private val carerViewModel: CarerViewModel by viewModels()

    lateinit var mLlJobLiveSuccessView: LinearLayout

    private lateinit var mAutoTextView: TextView
    /**
     * Written from the arguments bundle only; the job-live banner logic reads the
     * DashboardActivity flag of the same name instead.
     */
    private var mIsJobPostedSuccessfully = false
    private lateinit var mBtnClearFilter: ImageView
    lateinit var mLvFilterApplied: LinearLayout
    /**
     * Child position of the checked button in mRadioGroup; setJobType maps it to the value sent to
     * the API.
     */
    private var index = 0
    private lateinit var mBtnMoreFilter: ImageView
    private lateinit var mViewSearch: ConstraintLayout
    private lateinit var mTVNoCarers: ConstraintLayout
    private lateinit var mTotalCarers: TextView
    private lateinit var mRvSearchCarers: RecyclerView
    private lateinit var mSwipeContainerCarer: SwipeRefreshLayout
    private lateinit var mRadioGroup: RadioGroup
    private lateinit var mRadioButton: RadioButton
    private lateinit var mRbAll: RadioButton
    private lateinit var mRbLiveIn: RadioButton
    private lateinit var mRbOvernight: RadioButton
    private lateinit var mRbHourly: RadioButton
    /**
     * Set just before opening a carer profile so that the next onResume keeps the filter banner as
     * it was, and cleared by that onResume.
     */
    private var isUserClickedToDetail = false
    /**
     * Starts from whatever coordinates Constants holds when the fragment is constructed; later
     * updated only by place search.
     */
    private var mLocation = LatLng(Constants.LATITUDE, Constants.LONGITUDE)
    private lateinit var mAdapter: CarerAdapter
    private lateinit var animBlink: Animation
    private lateinit var mTvTellAsYourNeed: TextView
    private lateinit var mLlAuthorityApproveView: LinearLayout
    private lateinit var mImgAuthorityLogo: ImageView
    private lateinit var mTvAuthorityName: TextView
    private lateinit var mBtnApproveAuthority: Button
    private lateinit var mBtnRejectAuthority: Button
    private lateinit var mViewCongratulationsAndRateView: View
    private lateinit var mTvJobSuccessMessage: TextView
    lateinit var mLlChangePreferredRate: LinearLayout
    private lateinit var mFlAdvertisedRateView: FrameLayout
    private lateinit var mTvAdvertiseRateDesc: TextView
    private lateinit var mTvChangeRate: TextView
    private lateinit var mCTRootLayout: CollapsingToolbarLayout
    private lateinit var mContext: Context
    /**
     * Cached from the view model so showChangeRateDialog can pass the current rate to the dialog.
     */
    private var mAdvertisedRate: CarerResponse.AdvertisedRate? = null
    private lateinit var mTvNorvoraFeeChargeDesc: TextView
    /**
     * Carer being invited; it has to outlive the dialogs because the active-jobs result arrives
     * asynchronously and is paired with it. Cleared whenever a new carer list is delivered.
     */
    private var mInvitingCarer: InviteToJobFlowModel? = null
    /**
     * Created in fetchLocation only; a result with request code 1000 arriving before then would
     * hit an uninitialised lateinit.
     */
    private lateinit var _locationDetector: LocationDetector

    /**
     * Taken from the RecyclerView in initAdapter and used to keep the scroll position after each
     * list update.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Registered in onAttach and unregistered in onDetach. A granted broadcast retries
     * fetchLocation; a denied one is ignored.
     */
    private val mPermissionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "GetPermissionsActivity.permissions_granted" -> fetchLocation()
                "GetPermissionsActivity.permissions_denied" -> {}
            }
        }
    }

    /**
     * Callback handed to ChangeRateDialogFragment; the chosen rate is sent as its Double string
     * form, so 12.5 goes out as "12.5".
     */
    private val onChangeOfRateInterface = object : ChangeRateDialogInterface {
        override fun changeRate(newRate: Double) {
            carerViewModel.setNewAdvertisedRate(SetPreferredRateRequest(Utils.getUserId(), newRate.toString(), 0))
        }
    }

    private val onInviteToJob = object : InviteToJobInterface {
        // A logged-out user is sent to a login screen instead. A logged-in user's carer is stored
        // in mInvitingCarer, and their active jobs are fetched; mFetchActiveJobsResponse then
        // decides which dialog follows.
        override fun onInviteToJob(carer: CarerResponse.Carer) {
            val isUserLogin = SharedPref.read("isUserLogin", false)
            if (!isUserLogin) {
                Constants.mIsFromLogin = true
                // With biometric login enabled, the older login screen is opened with the saved
                // username and user id.
                if (SharedPref.read("isBioAuthEnable", false)) {
                    startActivity(
                        UserOldLoginActivity.launchUserOldLoginActivity(
                            requireActivity(),
                            mUsername = SharedPref.read("olduserName", ""),
                            mUserId = SharedPref.read("olduseridkey", 0),
                            mIsFromMessage = false
                        )
                    )
                } else {
                    startActivity(
                        UserLoginActivity.launchUserLoginActivity(
                            requireActivity(), false, false, false
                        )
                    )
                }
            } else {
                // The job list starts empty; the selected job ids travel separately as the flow
                // continues.
                mInvitingCarer =
                    InviteToJobFlowModel(
                        carer.carerId,
                        carer.chatThreadId,
                        carer.carerNameFirst,
                        carer.carerNameLast,
                        carer.carerDisplayName.orEmpty(),
                        carer.userUrl,
                        arrayListOf()
                    )
                carerViewModel.getAllActiveJobs(
                    FetchActiveJobsRequest(
                        Utils.getUserId(),
                        carer.carerId
                    )
                )
            }
        }

        override fun onOpenJobDetail(jobDetail: CarerResponse.JobDetail) {
            startActivity(
                JobDetailsActivity.launchJobDetailsActivity(
                    requireActivity(),
                    jobDetail.jobId
                )
            )
        }

        // Favourite carers are not invited from this screen, so this callback does nothing.
        override fun onInviteFavoriteCarerToJob(carer: FavouriteCarerResponse.Carer) {
        }
    }

    /**
     * Opens the message step of the invite flow; the carer goes in as JSON and the chosen job ids
     * as an integer list. This fragment is passed as the sheet's callback, so a send or back
     * action comes back here.
     */
    override fun onSelectionOfJobToInvite(
        carer: InviteToJobFlowModel,
        jobsIdList: ArrayList<Int>,
        isSingleActiveJob: Boolean
    ) {
        val messageSheet = InviteToJobOrMessageDialogFragment(this)
        val bundle = Bundle()
        bundle.putString("CARER", Gson().toJson(carer))
        bundle.putIntegerArrayList("JOB_INVITE_IDS", jobsIdList)
        bundle.putBoolean("IS_SINGLE_ACTIVE_JOB", isSingleActiveJob)
        messageSheet.arguments = bundle
        messageSheet.show(
            childFragmentManager,
            getString(R.string.invite_to_job)
        )
    }

    /**
     * Called when the user steps back from the message sheet. It restores the carer and refetches
     * active jobs, so the job choice is routed again with fresh invite states.
     */
    override fun goBackToJobSelection(carer: InviteToJobFlowModel) {
        mInvitingCarer = carer
        carerViewModel.getAllActiveJobs(
            FetchActiveJobsRequest(
                Utils.getUserId(),
                carer.carerId
            )
        )
    }

    /**
     * Sends the invitation for all selected jobs in one request; the outcome is handled by the
     * mOnInvitationSentResponse observer.
     */
    override fun onSendingInvitationToCarer(
        carer: InviteToJobFlowModel,
        jobsIdList: ArrayList<Int>,
        message: String
    ) {
        carerViewModel.inviteCarerForSelectedJobs(
            InviteCarerForJobRequest(
                Utils.getUserId(),
                carer.carerId,
                message,
                jobsIdList
            )
        )
    }

    /**
     * The context is kept because onDetach needs the same context to unregister the receiver that
     * is registered here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        val filter =
            IntentFilter().apply {
                addAction("GetPermissionsActivity.permissions_granted")
                addAction("GetPermissionsActivity.permissions_denied")
            }
        mContext.registerReceiver(mPermissionReceiver, filter)
        // Refreshes the message list widget when the fragment attaches; the cast requires a
        // DashboardActivity host.
        ListWidgetProvider.updateMessageListWidget(activity as DashboardActivity)
    }

    /**
     * Central reload used by searches, filters, tab changes and onResume. The isAdded guard keeps
     * late location or geocoder callbacks from calling requireActivity on a detached fragment.
     */
    internal fun getCarerList() {
        if (isAdded) {
            // The job type is set before the network check, so the view model has the current tab
            // even when offline.
            carerViewModel.setJobTypeAPI(setJobType(index))
            val mIsNetworkAvailable = requireActivity().isNetworkAvailable()
            if (mIsNetworkAvailable) {
                // When the view model reports a new query, the list jumps to the top and the old
                // pages are dropped, so stale carers do not stay on screen while the new ones
                // load.
                if (carerViewModel.showFilteredCarer()) {
                    mRvSearchCarers.scrollToPosition(0)
                    (mRvSearchCarers.adapter as? CarerAdapter)?.submitList(null)
                }
            } else {
                (context as DashboardActivity).createTextNonCancelableAlertDialog(
                    context as Context,
                    getString(R.string.no_internet_message),
                    null
                )
            }
        }
    }

    /**
     * Clears the shared postcode each time the view is built; a place search or initData fills it
     * in again.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Constants.POSTCODE = ""
        return inflater.inflate(R.layout.fragment_find_carer_new, container, false)
    }

    /**
     * Order matters. Views must be bound before anything touches them. initSearch must attach the
     * search click listener before initData clicks it. initData runs before setListener, so its
     * programmatic radio clicks do not trigger the group listener. initAdapter must run before the
     * observers, which use mAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEventForFaceBookAnalytics(getString(R.string.event_carer))
        initUI(view)
        getArgumentsFromBundle()
        initSearch()
        initData()
        initAdapter(view)
        addViewModelObservers()
        initSwipeToRefresh(view)
        setListener(view)
    }

    private fun getArgumentsFromBundle() {
        // A missing bundle or key both come out as false.
        mIsJobPostedSuccessfully = arguments?.getBoolean("JOB_POSTED_SUCCESSFULLY", false) ?: false
    }

    /**
     * The place lookup asks only for id, display name and coordinates, which are the three values
     * onActivityResult reads.
     */
    private fun initSearch() {
        val fields =
            mutableListOf(
                Place.Field.ID,
                Place.Field.DISPLAY_NAME,
                Place.Field.LOCATION
            )

        mAutoTextView.setOnClickListener {
            // Hide keyboard
            requireActivity().hideKeyboardFrom(it)
            // Start the autocomplete intent.
            val intent =
                Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.OVERLAY,
                    fields
                )
                    .setCountry(
                        getString(R.string.country_name)
                    )
                    .setInitialQuery(
                        mAutoTextView.text.toString()
                    )
                    .build(requireActivity())
            // Request code 1 is matched by the place-search branch of onActivityResult.
            startActivityForResult(
                intent,
                1
            )
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // Code 1 is the place search, 27 is CarerFilterActivity, and 1000 is forwarded to the
        // location detector; any other code is ignored.
        when (requestCode) {
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A RESULT_OK from the autocomplete screen is expected to carry data,
                        // because the non-null assertion throws otherwise.
                        val place: Place =
                            Autocomplete.getPlaceFromIntent(data!!)
                        // The display name is stored as the shared postcode; a null name becomes
                        // the empty string.
                        Constants.POSTCODE = place.displayName ?: ""
                        // A place without coordinates updates only the text and the postcode and
                        // does not reload the list.
                        place.location?.let { latlng ->
                            mLocation = latlng
                            Constants.LATITUDE = latlng.latitude
                            Constants.LONGITUDE = latlng.longitude
                            // Both mLocation and the global coordinates are updated first, so the
                            // view model and later reloads see the same point.
                            if (carerViewModel.showFilteredCarer(latlng)) {
                                mRvSearchCarers.scrollToPosition(0)
                                (mRvSearchCarers.adapter as? CarerAdapter)?.submitList(null)
                            }
                        }
                        mAutoTextView.text = place.displayName
                        val event =
                            getString(R.string.event_place_search) + " " + getString(
                                R.string.place_name
                            ) + place.displayName
                        logEventForFaceBookAnalytics(event)
                        logEventForGoogleFBAnalytics(
                            getString(R.string.event_place_search),
                            getString(R.string.place_name),
                            place.displayName ?: ""
                        )
                    }
                    // Errors are only logged; a cancelled search (RESULT_CANCELED) falls through
                    // both branches and changes nothing.
                    AutocompleteActivity.RESULT_ERROR -> {
                        val status: Status = Autocomplete.getStatusFromIntent(data!!)
                        Timber.d(status.statusMessage)
                    }
                }
            }
            // Any return from the filter screen, whatever its result code, reloads the list and
            // shows the filter-applied banner.
            27 -> {
                getCarerList()
                mLvFilterApplied.setVisible(true)
            }
            1000 -> {
                _locationDetector.onActivityResult(resultCode)
            }
        }
    }

    private fun initData() {
        // When the host activity sets this flag, the care type and postcode come from the activity
        // instead of the device location.
        if ((activity as DashboardActivity).mIsFromTUYCRORDOLFO) {
            // The activity's care value picks the tab: 1, 2 and 3 select live-in, overnight and
            // hourly, and any other value selects all.
            when ((activity as DashboardActivity).mSelectedCare) {
                1 -> {
                    mRbLiveIn.isChecked = true
                    // performClick is used as well as isChecked, but the group listener is not
                    // attached yet, so no reload happens here; index is worked out directly below.
                    mRbLiveIn.performClick()
                }

                2 -> {
                    mRbOvernight.isChecked = true
                    mRbOvernight.performClick()
                }

                3 -> {
                    mRbHourly.isChecked = true
                    mRbHourly.performClick()
                }

                else -> {
                    mRbAll.isChecked = true
                    mRbAll.performClick()
                }
            }
            // Reads the checked button's position among the group's children; if nothing were
            // checked, the lookup gives null and indexOfChild returns -1.
            index = mRadioGroup.indexOfChild(
                view?.findViewById<View>(
                    mRadioGroup.checkedRadioButtonId
                )
            )
            mAutoTextView.text = (activity as DashboardActivity).mPostCodeOfCarerSeeker
            Constants.POSTCODE = (activity as DashboardActivity).mPostCodeOfCarerSeeker ?: ""

            // Opens the place autocomplete overlay, prefilled with the carried-over postcode.
            mAutoTextView.performClick()
            // Geocodes the same postcode at the same time, so the list can load without waiting
            // for the overlay result.
            getLatLangFromAddress(mAutoTextView.text.toString())

            carerViewModel.setJobTypeAPI(setJobType(index))
        } else {
            // Without carried-over values, the job type is set and the list loads once a device
            // location arrives.
            carerViewModel.setJobTypeAPI(setJobType(index))
            fetchLocation()
        }
    }

    /**
     * Resolves free text to coordinates. It asks for up to five matches and uses only the first.
     * With no matches, or on an IOException, the previous global coordinates stay and no reload
     * happens.
     */
    private fun getLatLangFromAddress(
        strAddress: String?
    ) {
        val geocoder = Geocoder(requireContext(), Locale.getDefault())
        val address: List<Address>
        try {
            address = geocoder.getFromLocationName(strAddress ?: "", 5) ?: ArrayList<Address>()
            if (!address.isEmpty()) {
                val location = address[0]
                Constants.LATITUDE = location.latitude
                Constants.LONGITUDE = location.longitude
                getCarerList()
            }
        } catch (e: IOException) {
        }
    }

    /**
     * Either fine or coarse location is enough to return true.
     */
    private fun checkLocationPermission(): Boolean =
        if (
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            // When neither is granted, both are requested through the activity with request code
            // 0, so the answer goes to the activity, not to this fragment's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                requireActivity() as Activity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                0
            )
            false
        }

    /**
     * Each call builds a new LocationDetector. Its callback writes only the global coordinates,
     * not mLocation, before reloading. Without permission nothing starts here; mPermissionReceiver
     * calls this again when a grant is broadcast.
     */
    private fun fetchLocation() {
        if (isAdded) {
            if (checkLocationPermission()) {
                _locationDetector = LocationDetector(this) { location ->
                    Constants.LATITUDE = location.latitude
                    Constants.LONGITUDE = location.longitude
                    getCarerList()
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the registration in onAttach, using the same stored context.
        mContext.unregisterReceiver(mPermissionReceiver)
        // Clears the shared postcode so the next screen that reads it does not pick up this
        // fragment's search.
        Constants.POSTCODE = ""
    }

    /**
     * Most response observers below follow one pattern: a null response shows a generic server
     * error, status true is success, and anything else shows the server message or that generic
     * error.
     */
    private fun addViewModelObservers() {
        carerViewModel.mOnInvitationSentResponse.observe(
            viewLifecycleOwner
        ) {
            it?.run {
                if (it.data?.status == true) {
                    (requireActivity() as DashboardActivity).createTextAlertDialog(
                        requireContext(),
                        it.data?.data?.message
                            ?: getString(R.string.invited_carer_on_posted_job)
                    )
                    // After a successful invite the list is refreshed, so the invite state of
                    // carers and jobs is reloaded.
                    carerViewModel.refresh()
                } else {
                    (requireActivity() as DashboardActivity).createTextAlertDialog(
                        requireContext(),
                        it.data?.data?.message ?: getString(R.string.internal_server_error)
                    )
                }
            } ?: (requireActivity() as DashboardActivity).createTextAlertDialog(
                requireContext(),
                getString(R.string.internal_server_error),
                null
            )
        }

        // Routes the active-jobs result for mInvitingCarer. With no jobs, the user goes to post a
        // new job. With exactly one job not yet invited, the message step opens with that job
        // preselected. Otherwise the job-selection sheet opens.
        carerViewModel.mFetchActiveJobsResponse.observe(
            viewLifecycleOwner
        ) {
            it?.run {
                if (it.data?.status == true) {
                    if (it.data?.data?.activeJobsList.isNullOrEmpty()) {
                        // Clicking the "tell us your need" view opens PostNewJobActivity carrying
                        // mInvitingCarer, so the new job can lead back into the invite.
                        mTvTellAsYourNeed.performClick()
                    } else {
                        // If all listed jobs were already invited, the count is zero and the
                        // selection sheet still opens with the whole list.
                        val activeJob = getActiveJob(it.data?.data?.activeJobsList)
                        if (activeJob.first) {
                            onSelectionOfJobToInvite(
                                mInvitingCarer ?: InviteToJobFlowModel(),
                                arrayListOf(activeJob.second?.id ?: 0), activeJob.first
                            )
                        } else {
                            val messageSheet = SelectJobToInviteBottomDialog(this@CarerFragment)
                            val bundle = Bundle()
                            bundle.putString("CARER", Gson().toJson(mInvitingCarer))
                            bundle.putString(
                                "ACTIVE_JOBS_LIST",
                                Gson().toJson(it.data?.data?.activeJobsList)
                            )
                            messageSheet.arguments = bundle
                            messageSheet.show(
                                childFragmentManager,
                                getString(R.string.select_job)
                            )
                        }
                    }
                } else {
                    (requireActivity() as DashboardActivity).createTextAlertDialog(
                        requireContext(),
                        it.data?.data?.message
                            ?: getString(R.string.internal_server_error),
                        null
                    )
                }
            } ?: (requireActivity() as DashboardActivity).createTextAlertDialog(
                requireContext(),
                getString(R.string.internal_server_error),
                null
            )
        }

        carerViewModel.mChangeAdvertisedRateResponse.observe(
            viewLifecycleOwner
        ) {
            it?.run {
                if (it.data?.status == true) {
                    // On success the rate prompt is hidden, and a confirmation row shows for five
                    // seconds.
                    mFlAdvertisedRateView.visibility = View.GONE
                    mLlChangePreferredRate.visibility = View.VISIBLE
                    // Runs in the activity's scope, not the view's, so the delayed hide is tied to
                    // the activity's lifetime.
                    requireActivity().lifecycleScope.launch {
                        delay(5000)
                        mLlChangePreferredRate.visibility = View.GONE
                    }
                    carerViewModel.refresh()
                } else {
                    (requireActivity() as DashboardActivity).createTextAlertDialog(
                        requireContext(),
                        it.data?.data?.message ?: getString(R.string.internal_server_error),
                        null
                    )
                }
            } ?: (requireActivity() as DashboardActivity).createTextAlertDialog(
                requireContext(),
                getString(R.string.internal_server_error),
                null
            )
        }

        // Progress is shown by the host, which must be a BaseActivity.
        carerViewModel.showProgressbar.observe(viewLifecycleOwner) {
            (requireActivity() as BaseActivity).showProgress(it)
        }

        // The consent value is always stored. The consent screen opens only for a logged-in user
        // who is not masquerading, who has consent true, and who has not yet recorded consent.
        carerViewModel.mIsConsentGiven.observe(viewLifecycleOwner) {
            SharedPref.write("agree_consent", it == true)

            if (Utils.isUserLoggedIn() && !Utils.isMasquaredUser() &&
                it == true && !SharedPref.read(
                    "is_user_consent_added",
                    false
                )
            ) {
                requireActivity().startActivity(PermissionAndDataConsentActivity.launchActivity(requireContext()))
            }
        }

        carerViewModel.mAdvertisedRate.observe(
            viewLifecycleOwner
        ) {
            mAdvertisedRate = it
            // The rate prompt shows for a logged-in user whose rate is missing or not set by that
            // user.
            val showRateView: Boolean = (it?.isPreferredRateSetByUser != true && Utils.isUserLoggedIn())
            this.mFlAdvertisedRateView.setVisible(showRateView)
            // Bolds the amount, from the pound symbol up to just before "per". In "From £12 per
            // hour", the symbol is at 5 and "per" at 9, so "£12 " is bold. The text must hold both
            // markers, in that order, for the span range to be valid.
            if (it != null && !it.advertiseRateDetail.isNullOrEmpty()) {
                val advertiseDesc = SpannableString(it.advertiseRateDetail)
                advertiseDesc.setSpan(
                    StyleSpan(Typeface.BOLD),
                    advertiseDesc.indexOf(getString(R.string.pound_symbol)),
                    advertiseDesc.indexOf("per"),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                this.mTvAdvertiseRateDesc.text = advertiseDesc
                // The platform fee percent is filled into the fee text only when server detail
                // text exists; otherwise the fee text keeps its previous value.
                this.mTvNorvoraFeeChargeDesc.text = getString(
                    R.string.norvora_fee_of_10_will_be_applied,
                    it.norvoraPlatformFeePercent
                )
            } else {
                // Without server detail, the stock description gets the same bolding and so must
                // hold the same two markers.
                val advertiseDesc = SpannableString(getString(R.string.job_advertise_desc))
                advertiseDesc.setSpan(
                    StyleSpan(Typeface.BOLD),
                    advertiseDesc.indexOf(getString(R.string.pound_symbol)),
                    advertiseDesc.indexOf("per"),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                this.mTvAdvertiseRateDesc.text = advertiseDesc
            }
        }

        // Passes the paging load state to the adapter so it can show a loading or retry row.
        carerViewModel.networkState.observe(
            viewLifecycleOwner
        ) { mAdapter.setNetworkState(it) }

        // Unlike the other observers, a status other than true shows the generic error even when
        // the server sent a message.
        carerViewModel.mUpdateStatusResponse.observe(
            viewLifecycleOwner
        ) { response ->
            if (response == null) {
                Utils.getAlertDialog(
                    requireActivity(),
                    getString(R.string.internal_server_error)
                )?.show()
            } else {
                if (response.data?.status == true) {
                    Utils.getAlertDialog(
                        requireActivity(),
                        response.data?.data?.message
                            ?: getString(R.string.internal_server_error)
                    )?.show()
                    // Clearing the authority hides the approve or reject panel through the
                    // authority observer below.
                    carerViewModel.authority.value = null
                } else {
                    Utils.getAlertDialog(
                        requireActivity(),
                        getString(R.string.internal_server_error)
                    )?.show()
                }
            }
        }

        // A null authority hides the panel. A non-null one shows its name and logo, with missing
        // values as empty strings.
        carerViewModel.authority.observe(
            viewLifecycleOwner
        ) {
            if (it == null) {
                mLlAuthorityApproveView.visibility = View.GONE
            } else {
                mLlAuthorityApproveView.visibility = View.VISIBLE
                mTvAuthorityName.text = it.authorityName ?: ""
                mImgAuthorityLogo.loadImage(it.authorityLogoUrl ?: "")

                // Neutral shows both buttons, while Approved or Rejected hides them. Any other
                // status leaves the buttons as they were.
                when (it.authorityApprovalStatus) {
                    AuthorityStatus.Neutral.id -> {
                        mBtnApproveAuthority.visibility = View.VISIBLE
                        mBtnRejectAuthority.visibility = View.VISIBLE
                    }

                    AuthorityStatus.Approved.id,
                    AuthorityStatus.Rejected.id -> {
                        mBtnApproveAuthority.visibility = View.GONE
                        mBtnRejectAuthority.visibility = View.GONE
                    }
                }
            }
        }

        // Shows either the empty-state view or the list, never both.
        carerViewModel.noData.observe(viewLifecycleOwner) {
            this.mTVNoCarers.setVisible(it)
            this.mRvSearchCarers.setVisible(!it)
        }
        carerViewModel.carer.observe(
            viewLifecycleOwner
        ) {
            // A null list is ignored, so a missing emission does not clear the current carers.
            it?.run {

                val dashboardActivity = requireActivity() as DashboardActivity
                // Shows the job-live banner once after a job is posted, using the host's custom
                // message or a default when it is null or blank.
                if (dashboardActivity.mIsJobPostedSuccessfully) {
                    mLlJobLiveSuccessView.visibility = View.VISIBLE
                    mTvJobSuccessMessage.text =
                        dashboardActivity.inviteJobLiveMessage.let { mMessage ->
                            if (mMessage != null && mMessage.isNotBlank())
                                dashboardActivity.inviteJobLiveMessage
                            else getString(R.string.your_job_is_live_on_norvora)
                        }
                    // The banner and message are cleared after five seconds. If launching that
                    // delayed hide throws, they are cleared at once instead.
                    try {
                        // Hide the job live banner after a short delay
                        requireActivity().lifecycleScope.launch {
                            delay(5000)
                            mLlJobLiveSuccessView.visibility = View.GONE
                            dashboardActivity.inviteJobLiveMessage = ""
                        }
                    } catch (e: Exception) {
                        mLlJobLiveSuccessView.visibility = View.GONE
                        dashboardActivity.inviteJobLiveMessage = ""
                    }
                    // The flag is cleared right away, so later list emissions do not show the
                    // banner again.
                    dashboardActivity.mIsJobPostedSuccessfully = false
                }

                // Any pending invite carer is dropped once a fresh list arrives.
                if (mInvitingCarer != null) mInvitingCarer = null
                // After the new list is applied, the view scrolls back to the first fully visible
                // item so a refresh does not move it; with no such item the position is left
                // alone.
                mAdapter.submitList(this) {
                    val firstCompletelyVisibleItemPos: Int =
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (firstCompletelyVisibleItemPos != RecyclerView.NO_POSITION) mRvSearchCarers.scrollToPosition(
                        firstCompletelyVisibleItemPos
                    )
                }
            }
        }
    }

    /**
     * Runs after onActivityResult when returning from another screen, so a filter result has
     * already reloaded once.
     */
    override fun onResume() {
        super.onResume()

        // Only when no extra carer filter is set does the list reload here. The filter banner is
        // hidden unless the user is coming back from a carer profile, in which case that one-time
        // flag is consumed instead.
        if (Constants.clientAppCarerSelectionAdditionalFilter.isNullOrEmpty()) {
            if (!isUserClickedToDetail) {
                mLvFilterApplied.setVisible(false)
            } else {
                isUserClickedToDetail = false
            }
            getCarerList()
        }
    }

    /**
     * Permission results from checkLocationPermission go to the activity; this override only calls
     * super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * mRvSearchCarers is looked up again here, giving the same view that initUI bound.
     */
    private fun initAdapter(view: View) {
        mRvSearchCarers = view.findViewById(R.id.rv_search_carer)
        mRvSearchCarers.addItemDecoration(
            DividerItemDecoration(
                mContext,
                DividerItemDecoration.VERTICAL
            )
        )

        // Profile taps open the profile only when the network is available; otherwise the tap does
        // nothing.
        mAdapter =
            CarerAdapter(

                retryCallback = { carerViewModel.retry() },
                onfavoriteUnFavoriteCarerInterface = this,
                onInviteToJob = onInviteToJob,
                viewProfile = { _, _, _, dataModel ->
                    if (mContext.isNetworkAvailable()) {
                        navigateToViewProfileScreen(dataModel)
                    }
                }
            )
        mRvSearchCarers.adapter = mAdapter
        // No layout manager is set in code, so the RecyclerView must get a LinearLayoutManager
        // from its layout or this cast throws.
        layoutManager = mRvSearchCarers.layoutManager as LinearLayoutManager
    }

    /**
     * Counts jobs whose isAlreadyInvited is 0 and keeps the last such job. For jobs A (invited)
     * and B (not invited) the result is (true, B). Two open jobs give false with the later one,
     * and a null or empty list gives (false, null).
     */
    private fun getActiveJob(activeJobsList: List<FetchActiveJobsResponse.ActiveJob>?): Pair<Boolean, FetchActiveJobsResponse.ActiveJob?> {
        var singleActiveJob: FetchActiveJobsResponse.ActiveJob? = null
        var activeJobsCount = 0
        activeJobsList?.forEach {
            if (it.isAlreadyInvited == 0) {
                activeJobsCount++
                singleActiveJob = it
            }
        }
        return Pair(activeJobsCount == 1, singleActiveJob)
    }

    private fun setListener(view: View) {

        // Both the confirmation row and the change-rate link open the same rate dialog.
        mLlChangePreferredRate.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.change_preferred_rate_clicked))
            showChangeRateDialog()
        }

        mTvChangeRate.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.change_rate_clicked_analytics))
            showChangeRateDialog()
        }

        // Passes the inviting carer as JSON only when an invite is in progress, and null
        // otherwise.
        mTvTellAsYourNeed.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_carer_req))
            startActivity(
                PostNewJobActivity.launchPostNewJobActivity(
                    context = activity as DashboardActivity,
                    onInviteToJobFlowModel = if (mInvitingCarer != null) Gson().toJson(mInvitingCarer) else null
                )
            )
        }

        mBtnApproveAuthority.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_authority_approve))
            // Approval goes out without confirmation; a missing authority id is sent as 0.
            carerViewModel.updateAction(AuthorityStatusUpdateRequest().apply {
                this.authorityApproveStatus = AuthorityStatus.Approved.id
                this.authorityId = carerViewModel.authority.value?.authorityId ?: 0
                this.userId = Utils.getUserId()
            })
        }

        mBtnRejectAuthority.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_authority_reject))
            // Rejection asks first. One button only dismisses; the other dismisses and sends the
            // Rejected status.
            Utils.getAlertYesNoDialog(
                requireActivity(),
                getString(R.string.msg_reject_authority),
                { dialog, _ -> dialog.dismiss() },
                { dialog, _ ->
                    dialog.dismiss()
                    carerViewModel.updateAction(AuthorityStatusUpdateRequest().apply {
                        this.authorityApproveStatus = AuthorityStatus.Rejected.id
                        this.authorityId =
                            carerViewModel.authority.value?.authorityId ?: 0
                        this.userId = Utils.getUserId()
                    })
                }
            ).show()
        }

        // The clear-filter confirmation is handled by CarerFragmentDialogListener, which gets this
        // fragment.
        mBtnClearFilter.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_carer_clear_filter))
            (activity as DashboardActivity).createTextAlertDialog(
                requireContext(),
                getString(R.string.clear_filter_dialog),
                CarerFragmentDialogListener(this)
            )
        }

        // The event logs the index from before the change, as both values. The new index is then
        // read from the checked button, and the list reloads.
        mRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val total = index.toString()

            logEventForGoogleFBAnalytics(getString(R.string.event_carer_choice), total, total)

            index =
                group.indexOfChild(
                    view.findViewById(mRadioGroup.checkedRadioButtonId)
                )
            getCarerList()
        }

        // Request code 27 is matched in onActivityResult to reload with filters.
        mBtnMoreFilter.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_carer_more_filter))
            startActivityForResult(
                CarerFilterActivity.launchCarerFilterActivity(requireContext()),
                27
            )
        }
    }

    private fun showChangeRateDialog() {
        val jobRate = Bundle()
        // A null cached rate is serialised by Gson as the text "null".
        jobRate.putString("JOB_RATE", Gson().toJson(mAdvertisedRate))
        val changeRateDialogFragment = ChangeRateDialogFragment(onChangeOfRateInterface)
        changeRateDialogFragment.arguments = jobRate
        changeRateDialogFragment.show(
            childFragmentManager,
            getString(R.string.change_rate)
        )
    }

    /**
     * The spinner shows only while refreshState is LOADING, and a pull-to-refresh asks the view
     * model to reload from the start.
     */
    private fun initSwipeToRefresh(view: View) {
        mSwipeContainerCarer = view.findViewById(R.id.swipeContainer_carers)
        carerViewModel.refreshState.observe(
            viewLifecycleOwner
        ) {
            mSwipeContainerCarer.isRefreshing = it == NetworkState.LOADING
        }
        mSwipeContainerCarer.setOnRefreshListener { carerViewModel.refresh() }
    }

    /**
     * Binds all lateinit views; it must run before any other setup that touches them.
     */
    private fun initUI(view: View) {
        mAutoTextView = view.findViewById(R.id.tvSearch)
        mBtnClearFilter = view.findViewById(R.id.btn_clear_filters)
        mLvFilterApplied = view.findViewById(R.id.layout_filter_applied)
        mBtnMoreFilter = view.findViewById(R.id.btn_more_filter)
        mViewSearch = view.findViewById(R.id.view_search)
        mTVNoCarers = view.findViewById(R.id.view_no_carer)
        mTotalCarers = view.findViewById(R.id.tv_carers_count_text)
        mRvSearchCarers = view.findViewById(R.id.rv_search_carer)
        mRadioGroup = view.findViewById(R.id.btn_group)
        mRadioButton = view.findViewById(mRadioGroup.checkedRadioButtonId)
        mRbAll = view.findViewById(R.id.btn_all)
        mRbLiveIn = view.findViewById(R.id.btn_live_in)
        mRbOvernight = view.findViewById(R.id.btn_overnight)
        mRbHourly = view.findViewById(R.id.btn_hourly)
        mTvTellAsYourNeed = view.findViewById(R.id.tv_tell_us_your_need)
        mLlAuthorityApproveView = view.findViewById(R.id.ll_carer_accept_reject_authority_view)
        mImgAuthorityLogo = view.findViewById(R.id.img_authority_logo)
        mTvAuthorityName = view.findViewById(R.id.tv_carer_list_authority_name)
        mBtnApproveAuthority = view.findViewById(R.id.btn_carer_list_approve_authority)
        mBtnRejectAuthority = view.findViewById(R.id.btn_carer_list_reject_authority)
        mViewCongratulationsAndRateView =
            view.findViewById(R.id.congratulation_and_set_rate_view)
        mLlJobLiveSuccessView = view.findViewById(R.id.ll_find_carer_job_live_view)
        mTvJobSuccessMessage = view.findViewById(R.id.tv_job_success_message)
        mLlChangePreferredRate = view.findViewById(R.id.ll_change_rate_reset_preferred_rate)
        mFlAdvertisedRateView = view.findViewById(R.id.fl_find_carer_advertised_rate_view)
        mTvAdvertiseRateDesc = view.findViewById(R.id.tv_find_carer_advertise_rate_desc)
        mTvChangeRate = view.findViewById(R.id.tv_find_carer_change_rate)
        mCTRootLayout = view.findViewById(R.id.ctbl)
        mTvNorvoraFeeChargeDesc = view.findViewById(R.id.tv_norvora_fee_charge_desc)
        // The "tell us your need" prompt keeps blinking for as long as the view exists.
        animBlink = AnimationUtils.loadAnimation(context, R.anim.blink_anim)
        mTvTellAsYourNeed.startAnimation(animBlink)
    }

    /**
     * The flag is set before launching, so onResume sees it on return. If the launch throws, the
     * flag is reset so the banner logic behaves normally.
     */
    private fun navigateToViewProfileScreen(data: CarerResponse.Carer) {
        try {
            isUserClickedToDetail = true
            startActivity(
                ProfileActivity.launchProfileActivity(
                    activity as DashboardActivity,
                    mUserName = data.carerNameFirst,
                    carerId = data.carerId,
                    distance = data.distance
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            isUserClickedToDetail = false
        }
    }

    override fun favouriteUnFavourite(
        carerId: Int,
        isFavorite: Boolean
    ) {
        // Inside apply, isAdded and carerId refer to the request's fields, not to the fragment's
        // isAdded.
        carerViewModel.getFavouriteCarerAction(FavouriteCarerActionRequest().apply {
            // The user id here comes from SharedPref key "useridkey", not from Utils.getUserId().
            this.userId = SharedPref.read("useridkey", 0)
            this.carerId = carerId
            this.isAdded = isFavorite
        })
    }

    /**
     * Uses the display name when it is non-empty, else the formatted first and last names. It asks
     * for confirmation before opening a chat.
     */
    override fun photoNameItemClick(carer: CarerResponse.Carer) {
        val userDisplayName: String
        userDisplayName = if (carer.carerDisplayName?.isNotEmpty() == true) {
            carer.carerDisplayName ?: ""
        } else {
            NorvoraApp.INSTANCE.getString(
                R.string.first_last_name,
                carer.carerNameFirst, carer.carerNameLast
            )
        }

        (context as DashboardActivity).createTextAlertDialog(context as Context,
                    getString(R.string.message_carer_user, userDisplayName),
                    getString(R.string.no),
                    getString(R.string.yes),
            object : BaseActivity.OnDialogEventListener {
                // On confirm, a logged-out user is sent to login with the message flags set. A
                // logged-in user opens a chat.
                override fun onClicked() {
        val isUserLogin = SharedPref.read("isUserLogin", false)
        if (!isUserLogin) {
            Constants.mIsFromLogin = true
            if (SharedPref.read("isBioAuthEnable", false)) {
                startActivity(
                    UserOldLoginActivity.launchUserOldLoginActivity(
                        requireActivity(),
                        mUsername = SharedPref.read("olduserName", ""),
                        mUserId = SharedPref.read("olduseridkey", 0),
                        mIsFromMessage = true
                    )
                )
            } else {
                startActivity(
                    UserLoginActivity.launchUserLoginActivity(
                        requireActivity(), false, true, true
                    )
                )
            }
        } else {
                    // A thread id of 0 means no chat exists yet, so a new one is started and the
                    // thread-limit flag is passed along; any other id opens that existing thread.
                    if (carer.chatThreadId == 0) {
                    val intent = InitChatActivity.launchInitChatActivity(
                        requireActivity(),
                        username = userDisplayName,
                        carerId = carer.carerId,
                        isLimitExceeded = carer.threadLimitExceeded
                    )
                    startActivity(intent)
                } else {
                    val intent = ChatWithCarersActivity.launchChatWithCarersActivity(
                        requireActivity(), userDisplayName, carer.chatThreadId, carer.carerId, false
                    )
                    startActivity(intent)
                }
            }
                }
            })
    }

    /**
     * Favourite carers are not shown in this list, so this overload does nothing.
     */
    override fun photoNameItemClick(carer: FavouriteCarerResponse.Carer) {
    }

    /**
     * Converts the tab position into the API job type by swapping 1 and 3. Position 1 is sent as
     * 3, 3 as 1, and 0, 2 or -1 pass through unchanged.
     */
    private fun setJobType(index: Int): Int {
        return when (index) {
            1 -> 3
            3 -> 1
            else -> index
        }
    }
}
