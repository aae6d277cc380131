/*
 * Gets one device location and hands it to the optional callback. Construction runs getLocation at
 * once. That method first asks the fused provider for its cached last location. If none is cached,
 * it checks the device's location settings against a high-accuracy request. It then either starts
 * live updates or asks the fragment or activity to show the settings resolution dialog. The host
 * must pass that dialog's result code to onActivityResult. Updates stop after the first result, or
 * when the host lifecycle reaches ON_DESTROY.
 */
package com.norvora

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.norvora.base.NorvoraApp
import com.norvora.base.utils.Constants
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/**
 * Class is used to detect current location through callback.
 * @param fragment Fragment instance.
 * @param activity Activity instance.
 * @param _onLastLocationReceive Location listener to get callback response.
 */
class CustomLocationDetector(
    private val fragment: Fragment?,
    private val activity: Activity? = null,
    private val _onLastLocationReceive: ((Location) -> Unit)? = null
) : LocationCallback() {

    /**
     * Location client instance.
     */
    private val fusedLocationClient: FusedLocationProviderClient by lazy {
        // The fragment wins when present, and requireContext needs it attached at that moment;
        // with no fragment, the activity is cast to Context.
        LocationServices.getFusedLocationProviderClient(if (fragment != null) fragment.requireContext() else activity as Context)
    }

    private val locationRequest: LocationRequest by lazy {
        // The request asks for high accuracy every 60000 ms, accepts updates as often as every
        // 30000 ms, and needs a move of 10 metres between them.
        LocationRequest.create().apply {
            interval = MIN_TIME_BETWEEN_UPDATES
            fastestInterval = MIN_TIME_BETWEEN_UPDATES / 2
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            smallestDisplacement = MIN_DISTANCE_CHANGE_FOR_UPDATES
        }
    }

    /**
     * Init instance.
     */
    init {
        // This triggers the lazy client above during construction, so the fragment or activity
        // must already be usable as a context here.
        getLocation()
    }

    /**
     *get location details
     */
    fun getLocation() {
        try {
            fusedLocationClient.lastLocation.addOnSuccessListener {
                // A null last location means no cached fix, so the code falls through to the
                // settings check and live updates.
                if (it != null) {
                    _onLastLocationReceive?.invoke(it)
                } else {
                    // The settings check uses the same request that startLocationUpdates uses, so
                    // it tests the accuracy the updates will ask for.
                    val builder = LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)
                    // The settings client is built from the application instance rather than the
                    // host.
                    val task =
                        LocationServices.getSettingsClient(NorvoraApp.INSTANCE as Context)
                            .checkLocationSettings(builder.build())

                    // location object defined
                    val mLocation = Location(LocationManager.GPS_PROVIDER)
                    mLocation.longitude = Constants.CARER_LONGITUDE
                    mLocation.latitude = Constants.CARER_LATITUDE

                    task.addOnSuccessListener { locationSettingsResponse ->
                        // All location settings are satisfied. The client can initialize
                        // location requests here.
                        startLocationUpdates()
                    }

                    // Only a ResolvableApiException can lead to the system dialog; any other
                    // failure ends the lookup with no callback.
                    task.addOnFailureListener { exception ->
                        if (exception is ResolvableApiException) {
                            try {
                                // Handle result in onActivityResult().
                                val intentSender = exception.resolution.intentSender
                                // Both branches use REQUEST_CHECK_SETTINGS, and the host's result
                                // handler must call onActivityResult with the result code.
                                if (fragment != null) {
                                    fragment.startIntentSenderForResult(
                                        exception.resolution.intentSender,
                                        REQUEST_CHECK_SETTINGS,
                                        null,
                                        0,
                                        0,
                                        0,
                                        null
                                    )
                                } else if (activity != null) {
                                    activity.startIntentSenderForResult(
                                        intentSender,
                                        REQUEST_CHECK_SETTINGS,
                                        null,
                                        0,
                                        0,
                                        0,
                                        null
                                    )
                                }
                            } catch (sendEx: Exception) {
                            }
                        }
                    }

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after settings are satisfied, either straight from the check or after the user accepts
     * the dialog.
     */
    private fun startLocationUpdates() {
        try {
            val context = if (fragment != null) {
                fragment.requireContext()
            } else {
                activity
            }
            context?.let {
                if (ActivityCompat.checkSelfPermission(
                        it,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Without fine location permission, the method returns and no update or
                    // callback follows.
                    return
                }
                // Results arrive on the main looper, so the callback runs on the UI thread.
                fusedLocationClient.requestLocationUpdates(
                    locationRequest, this, Looper.getMainLooper()
                )
                // A fragment is always a LifecycleOwner; an activity is used only if it implements
                // the interface.
                val owner: LifecycleOwner? = fragment ?: activity as? LifecycleOwner
                owner?.lifecycle?.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        // Removing updates on destroy stops the provider from calling back into a
                        // host that is gone.
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            fusedLocationClient.removeLocationUpdates(this@CustomLocationDetector)
                            source.lifecycle.removeObserver(this)
                        }
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
    override fun onLocationResult(locationResult: LocationResult?) {
        locationResult ?: return
        // Handle the received location update
        fusedLocationClient.removeLocationUpdates(this)
        _onLastLocationReceive?.invoke(locationResult.lastLocation)
    }

    /**
     * On RESULT_CANCELED, or any other code, nothing happens and the callback is never invoked.
     */
    fun onActivityResult(resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // Location settings changed and enabled on the device
                startLocationUpdates()
            }
            Activity.RESULT_CANCELED -> {
                // User denied the location settings change
            }
        }
    }

    companion object {
        /**
         * Request check user location setting permission.
         */
        const val REQUEST_CHECK_SETTINGS = 1000

        /**
         * Location update distance and time parameters.
         */
        private const val MIN_DISTANCE_CHANGE_FOR_UPDATES = 10f // 10 meters
        private const val MIN_TIME_BETWEEN_UPDATES = 60000L // 1 minute
    }
}
