/*
 * Draws a home-screen widget that shows recent chats and notifications to a signed-in user, or a
 * login prompt otherwise. onUpdate builds one RemoteViews per instance. It binds list_view to
 * ListWidgetService through an intent whose data carries the widget id, and wires the refresh,
 * login, list-row and emergency buttons to PendingIntents. The refresh button broadcasts
 * UPDATE_ACTION back to this provider. onReceive then rebroadcasts the standard update and marks
 * the list data as changed, which makes the service's factory fetch again. Login state comes from
 * the SharedPref key "useridkey", where the default 0 means no user.
 */
package com.norvora.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews

import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.activities.UserOldLoginActivity

class ListWidgetProvider : AppWidgetProvider() {

    companion object {

        /**
         * onReceive compares actions by string equality, so this value and the refresh
         * PendingIntent must stay in step.
         */
        const val UPDATE_ACTION = "com.norvora.ACTION_UPDATE"

        /**
         * Marks the list_view collection of every instance as stale, so the system calls
         * onDataSetChanged on each instance's factory in ListWidgetService, which fetches the rows
         * again. With no instances the id array is empty.
         */
        fun updateMessageListWidget(context: Context) {

            val mgr = AppWidgetManager.getInstance(context)

            val component = ComponentName(context, ListWidgetProvider::class.java)
            val widgetIds = mgr.getAppWidgetIds(component)
            mgr.notifyAppWidgetViewDataChanged(widgetIds, R.id.list_view)
        }

        /**
         * Update the list widgets
         */
        fun updateListWidgets() {
            // Sends the standard update broadcast with all instance ids. The base class routes it
            // to onUpdate, which rebuilds every layout, for example after a login change. It uses
            // NorvoraApp.INSTANCE, so callers need no Context.
            val widget = Intent(NorvoraApp.INSTANCE, ListWidgetProvider::class.java)
            widget.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            val ids = AppWidgetManager.getInstance(NorvoraApp.INSTANCE)
                .getAppWidgetIds(ComponentName(NorvoraApp.INSTANCE, ListWidgetProvider::class.java))
            widget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            NorvoraApp.INSTANCE.sendBroadcast(widget)
        }


    }

    /**
     * Only UPDATE_ACTION gets extra handling here: it rebuilds all layouts and then reloads the
     * list data.
     */
    override fun onReceive(context: Context, intent: Intent) {
        AppWidgetManager.getInstance(context)

        if (intent.action == UPDATE_ACTION) {
            updateListWidgets()
            updateMessageListWidget(context)
        }
        // Runs for every action, so the standard update, enable and disable broadcasts still reach
        // onUpdate, onEnabled and onDisabled through the base class, which ignores actions it does
        // not know, such as UPDATE_ACTION.
        super.onReceive(context, intent)
    }

    /**
     * Rebuilds the whole layout of each given instance from scratch. The list rows themselves come
     * from the service factory, not from here.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        val event = context.getString(R.string.event_app_widgets_update)
        logEventForGoogleFBAnalytics(event)

        appWidgetIds.forEachIndexed { index, appWidgetId ->
            val intent = Intent(context, ListWidgetService::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            val rv =
                RemoteViews(context.packageName, R.layout.widget_layout)
            // Set up the collection
            rv.setRemoteAdapter(R.id.list_view, intent)

            // Refresh button broadcasts the update action
            val intentchatUpdate = Intent(context, ListWidgetProvider::class.java)
            intentchatUpdate.action = UPDATE_ACTION
            intentchatUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            intentchatUpdate.data = Uri.parse(intentchatUpdate.toUri(Intent.URI_INTENT_SCHEME))

            // The widget id embedded in the data gives every instance its own PendingIntent,
            // even with request code 0. FLAG_UPDATE_CURRENT refreshes its extras.
            val pendingUpdate = PendingIntent.getBroadcast(
                NorvoraApp.INSTANCE, 0, intentchatUpdate,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            rv.setOnClickPendingIntent(R.id.tv_refresh, pendingUpdate)

            // A stored user id of 0, which is also the default when none is saved, shows the login
            // prompt and hides the list and the emergency icon. Any other id shows the list.
            if (SharedPref.read("useridkey", 0) == 0) {
                rv.setViewVisibility(R.id.empty_container, View.VISIBLE)
                rv.setViewVisibility(R.id.list_view, View.GONE)
                rv.setTextViewText(R.id.empty_view, "Please Login to access your recent chats and notifications.")
                rv.setViewVisibility(R.id.ivPlaceEmergencyCall, View.GONE)

                // With biometric login enabled, the login button opens UserOldLoginActivity
                // prefilled with the previous user's name and id from SharedPref. Otherwise it
                // opens UserLoginActivity. Both branches use request code 1.
                if (SharedPref.read("isBioAuthEnable", false)) {
                    val intent1 = UserOldLoginActivity.launchUserOldLoginActivity(
                        NorvoraApp.INSTANCE,
                        SharedPref.read("olduserName", ""),
                        SharedPref.read("olduseridkey", 0)
                    )
                    intent1.addFlags(0)

                    rv.setOnClickPendingIntent(
                        R.id.btn_login, PendingIntent.getActivity(
                            context, 1, intent1,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                } else {
                    val intent1 = Intent(context, UserLoginActivity::class.java)
                    intent1.addFlags(0)

                    rv.setOnClickPendingIntent(
                        R.id.btn_login, PendingIntent.getActivity(
                            context, 1, intent1,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                }
            } else {
                rv.setViewVisibility(R.id.empty_container, View.GONE)
                rv.setViewVisibility(R.id.list_view, View.VISIBLE)
                rv.setViewVisibility(R.id.ivPlaceEmergencyCall, View.VISIBLE)

                // The template is completed at click time by the fill-in intent that each row sets
                // in ListWidgetService. The system merges those extras into it, which is why this
                // one is FLAG_MUTABLE.
                val intent2 = Intent(context, ChatWithCarersActivity::class.java)
                intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                intent2.flags = 0
                val toastPendingIntent = PendingIntent.getActivity(
                    NorvoraApp.INSTANCE, 0, intent2,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                rv.setPendingIntentTemplate(R.id.list_view, toastPendingIntent)
            }

            // Wired in both login states, even when the icon is hidden. It shares request code 1
            // with the login PendingIntent, but the different target activity keeps the two apart.
            val intent1 = Intent(NorvoraApp.INSTANCE, DashboardActivity::class.java)
            intent1.putExtra("emergency_widget_click", true)
            rv.setOnClickPendingIntent(
                R.id.ivPlaceEmergencyCall, PendingIntent.getActivity(
                    context, 1, intent1,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // Instruct the widget manager to update the widget
            try {
                Thread.sleep(100)
            } catch (ex: Exception) {
            }

            // Replaces this instance's previous RemoteViews entirely, so every view state has to
            // be set again on each update.
            appWidgetManager.updateAppWidget(appWidgetId, rv)
        }
    }

    /**
     * Called when the first instance is placed. It logs the event and then pushes a full update to
     * all instances.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        context?.getString(R.string.event_app_widgets)
            ?.let { logEventForGoogleFBAnalytics(it) }

        updateListWidgets()
    }

    /**
     * Called when the last instance is removed. It logs the event, and the update broadcast that
     * follows carries no remaining ids.
     */
    override fun onDisabled(context: Context?) {
        context?.getString(R.string.event_app_widgets_disable)
            ?.let { logEventForGoogleFBAnalytics(it) }

        updateListWidgets()
        super.onDisabled(context)
    }

}
