/*
 * Gets a device location and passes it to a single callback. It first tries the last known
 * location. If none exists, it delivers configured default coordinates, checks the location
 * settings, and then asks for live updates. If the settings can be resolved, it starts the
 * resolution screen. The caller must then forward that screen's result code to onActivityResult.
 * Live updates stop after the first fix or when the owner's lifecycle reaches ON_DESTROY.
 * Construction alone starts the whole process.
 */
package com.norvora.base.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.norvora.base.NorvoraApp
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse

/**
 * The fragment is preferred over the activity as the source of the context and the lifecycle. If
 * both are null, creating the location client fails inside a try block, and the error is only
 * printed.
 */
class LocationDetector(
    private val fragment: Fragment?,
    private val activity: Activity? = null,
    private val _onLastLocationReceive: ((location: Location) -> Unit)? = null
) : LocationCallback() {

    companion object {
        /**
         * The request code used when starting the settings resolution screen. The host compares
         * its result against this value before calling onActivityResult.
         */
        const val REQUEST_CHECK_SETTINGS = 1000
        /**
         * 60000 ms means updates arrive at most once a minute. The fastest interval is half of
         * this, 30 s. An update also needs a move of at least 10 m.
         */
        private const val MIN_TIME_BETWEEN_UPDATES: Long = 60000
        private const val MIN_DISTANCE_CHANGE_FOR_UPDATES: Float = 10f

        private fun handleLastLocation(
            locationDetector: LocationDetector,
            location: Location?
        ) {
            // With a cached fix, the callback fires once and no settings check or live updates
            // happen.
            if (location != null) {
                locationDetector._onLastLocationReceive?.invoke(location)
            } else {
                //get location updates
                val locationSettingsRequestBuilder = LocationSettingsRequest
                    .Builder()
                    .addLocationRequest(locationDetector.locationRequest)

                // Uses the application instance as context, so the settings check does not depend
                // on the fragment or activity.
                val task = LocationServices
                    .getSettingsClient(NorvoraApp.INSTANCE)
                    .checkLocationSettings(locationSettingsRequestBuilder.build())

                // fall back to the configured default coordinates
                val location = Location("gps").apply {
                    if (Constants.isCarerApp) {
                        latitude = Constants.CARER_LATITUDE
                        longitude = Constants.CARER_LONGITUDE
                    } else {
                        latitude = Constants.LATITUDE
                        longitude = Constants.LONGITUDE
                    }
                }
                locationDetector._onLastLocationReceive?.invoke(location)
                task
                    .addOnSuccessListener { response ->
                        locationDetector.onLocationSettingsSuccess(response)
                    }.addOnFailureListener { exception ->
                        locationDetector.onLocationSettingsFailure(exception)
                    }
            }
        }

        /**
         * Only resolvable errors are handled, by starting the resolution screen from the fragment
         * or else the activity. Other errors, and any exception from starting the screen, are
         * dropped silently.
         */
        private fun LocationDetector.onLocationSettingsFailure(exception: Exception) {
            if (exception is ResolvableApiException) {
                try {
                    if (fragment != null) {
                        fragment.let {
                            exception.resolution.intentSender?.let { intentSender ->
                                it.startIntentSenderForResult(intentSender, REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null)
                            }
                        }
                    } else {
                        activity?.let {
                            exception.resolution.intentSender?.let { intentSender ->
                                it.startIntentSenderForResult(intentSender, REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null)
                            }
                        }
                    }
                } catch (sendEx: Exception) {
                }
            }
        }

        private fun LocationDetector.onLocationSettingsSuccess(response: LocationSettingsResponse?) {
            startLocationUpdates()
        }

    }

    /**
     * Created on first use. fragment?.requireContext() throws if the fragment is not attached, and
     * that exception is caught by the callers' try blocks.
     */
    private val fusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(fragment?.requireContext() ?: activity!!)
    }
    private val locationRequest: LocationRequest by lazy {
        LocationRequest.create().apply {
            interval = MIN_TIME_BETWEEN_UPDATES
            fastestInterval = MIN_TIME_BETWEEN_UPDATES / 2
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            smallestDisplacement = MIN_DISTANCE_CHANGE_FOR_UPDATES
        }
    }

    /**
     * Runs getLocation as soon as the object is built, so construct it only once a context and the
     * callback are ready.
     */
    init {
        getLocation()
    }

    fun getLocation() {
        try {
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                handleLastLocation(this, location)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * If neither the fine nor the coarse permission is granted, nothing happens. Otherwise it
     * requests updates on the main looper and adds an ON_DESTROY observer. That observer removes
     * the updates and then removes itself. Each call adds another request and another observer.
     */
    private fun startLocationUpdates() {
        try {
            val context = fragment?.requireContext() ?: activity
            context?.let {
                if (
                    ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                } else {
                    fusedLocationClient.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
                    // If an activity is given that is not a LifecycleOwner, no observer is added,
                    // so updates stop only after the first result.
                    val owner: LifecycleOwner? = fragment ?: activity as? LifecycleOwner
                    owner?.lifecycle?.addObserver(object : LifecycleEventObserver {
                        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                fusedLocationClient.removeLocationUpdates(this@LocationDetector)
                                source.lifecycle.removeObserver(this)
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops updates after the first result, which makes the live path a one-time fix. A null
     * result is ignored and updates continue.
     */
    override fun onLocationResult(locationResult: LocationResult?) {
        locationResult ?: return
        fusedLocationClient.removeLocationUpdates(this)
        _onLastLocationReceive?.invoke(locationResult.lastLocation)
    }

    /**
     * Any result code other than RESULT_OK leaves the detector idle. The caller already received
     * the default coordinates.
     */
    fun onActivityResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            startLocationUpdates()
        }
    }

}
