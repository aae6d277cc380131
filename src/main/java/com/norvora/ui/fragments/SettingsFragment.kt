/*
 * Links four rows of the settings layout to DashboardActivity actions. The fragment keeps no state
 * of its own: each click calls straight into the host, which must be a DashboardActivity.
 */
package com.norvora.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norvora.R
import com.norvora.ui.activities.DashboardActivity

/**
 * The dashboard's settings: notification preferences (NotificationControlFragment, whose Back
 * returns here), the marketing email consent, the privacy policy and the terms.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cast once when the view is created. The listeners capture this reference, so they call
        // the activity that was attached at that time.
        val dashboardActivity = activity as DashboardActivity
        view.findViewById<TextView>(R.id.tv_settings_notification_preferences).setOnClickListener {
            dashboardActivity.openNotificationControl()
        }
        view.findViewById<TextView>(R.id.tv_settings_marketing_consent).setOnClickListener {
            // The consent dialog opens only when isLoginNeeded returns false. Whatever happens for
            // a signed-out user is left to that method.
            if (!dashboardActivity.isLoginNeeded()) {
                dashboardActivity.openConsentDialog(true)
            }
        }
        view.findViewById<TextView>(R.id.tv_settings_privacy_policy).setOnClickListener {
            // One method serves both documents: true for the privacy policy row, false for the
            // terms row.
            dashboardActivity.openPrivacyPolicy(true)
        }
        view.findViewById<TextView>(R.id.tv_settings_terms).setOnClickListener {
            dashboardActivity.openPrivacyPolicy(false)
        }
    }
}
