/*
 * Sets up app-wide state once, when the process starts and before any activity. It publishes the
 * instance and the error-log database through the companion, opens the preferences store, may
 * override the server address, and starts the analytics, Facebook, AppsFlyer and Branch clients.
 * Later code reads the companion's lateinit fields, and reading them before onCreate throws.
 */
package com.norvora.base

import android.app.Application
import androidx.room.Room
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.norvora.R
import com.norvora.base.database.ErrorLogDatabase
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import io.branch.referral.Branch

/**
 * The Application: keeps the app-wide instance, the error-log database and the analytics clients.
 * The system property "norvora.base_url", when set, points the app's server at that address.
 */
class NorvoraApp : Application() {

    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var mAppsflyer: AppsFlyerLib

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        SharedPref.init(this)
        // Runs after SharedPref.init and before any screen starts, so code running after onCreate
        // reads the overridden address.
        System.getProperty("norvora.base_url")?.let { Constants.BASE_URL = it }
        databaseError = Room.databaseBuilder(this, ErrorLogDatabase::class.java, "norvora_error_log").build()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        mAppsflyer = AppsFlyerLib.getInstance()
        mAppsflyer.init(getString(R.string.appsflyer_dev_key), null, this)
        mAppsflyer.start(this)
        Branch.getAutoInstance(this)
    }

    companion object {
        lateinit var INSTANCE: NorvoraApp
        lateinit var databaseError: ErrorLogDatabase
    }
}
