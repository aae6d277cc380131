/*
 * Supplies the rows of the widget's list. The provider binds list_view to this service with an
 * intent carrying the widget id, and each instance gets its own ListRemoteViewsFactory. When a
 * user is signed in, onCreate and onDataSetChanged fetch up to four chat users and up to two
 * notifications with blocking calls into a staging list. Each group starts with a HeaderTitle, and
 * an empty group gets a NoDataText row. The staged items are then copied into the list that
 * getCount and getViewAt read. getViewAt chooses a row layout by the item's runtime type, binds it
 * and attaches a fill-in intent that completes the provider's click template.
 */
package com.norvora.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.WebClient
import com.norvora.base.networking.requests.CarerAppliedJobListRequest
import com.norvora.base.networking.requests.ChatUserListRequest
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.base.networking.responses.ChatUserListResponse
import com.norvora.base.networking.responses.ChatUserListResponse.User
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity

import timber.log.Timber

class ListWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ListRemoteViewsFactory(applicationContext, intent)
    }

    /**
     * Marker row types with no data from the server. getViewAt maps each one to its own layout.
     * NoDataText defaults to the title "No data".
     */
    data class HeaderTitle(var title: String)
    data class NoDataText(var title: String="No data")

    inner class ListRemoteViewsFactory(private val mContext: Context, intent: Intent) :
        RemoteViewsFactory {
        /**
         * mWidgetItems is what the host reads. mWidgetItemsData is the staging list that the two
         * fetchers fill, and it is copied over only after both fetches have run.
         */
        private val mWidgetItems: MutableList<Any> = ArrayList()
        private val mWidgetItemsData: MutableList<Any> = ArrayList()

        /**
         * Comes from the provider's per-instance intent, or INVALID_APPWIDGET_ID if that extra is
         * missing. In this class it only appears in log output.
         */
        private val mAppWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID)

        override fun onCreate() {
            println("onCreate() is called for $mAppWidgetId")
            // When logged out, the list stays empty, which matches the provider hiding list_view
            // in that state.
            if (SharedPref.read("useridkey", 0) != 0) {
                mWidgetItems.add(NoDataText("Loading"))
                try {
                    // getData clears the staging list before adding, while getNotificationData
                    // only appends, so they must run in this order or rows would pile up or be
                    // lost.
                    getData()
                    getNotificationData()
                } catch (ex: Exception) {
                }
                // Replaces the visible rows with whatever was staged, so the group from a failed
                // request simply does not appear.
                mWidgetItems.clear()
                mWidgetItems.addAll(mWidgetItemsData)
            }else{
                mWidgetItems.clear()
            }
        }

        override fun onDataSetChanged() {// This is triggered when you call AppWidgetManager notifyAppWidgetViewDataChanged
            // on the collection view corresponding to this factory.
            if (SharedPref.read("useridkey", 0) != 0) {
                mWidgetItems.add(NoDataText("Loading"))
                try {
                    getData()
                    getNotificationData()
                } catch (ex: Exception) {
                }
                mWidgetItems.clear()
                mWidgetItems.addAll(mWidgetItemsData)
            }else{
                mWidgetItems.clear()
            }
        }

        /**
         * execute() runs the request synchronously, so this blocks until a response or an error
         * arrives. Any Throwable, including a failed cast of the body, is logged and swallowed.
         */
        private fun getData() {
                val service = WebClient.create()
                val userID=SharedPref.read("useridkey", 0)
                val response = service.getChatUserListSimple(ChatUserListRequest(userID))
                mWidgetItemsData.clear()
                try {
                    val responseData =response.execute()
                    if (responseData.isSuccessful && responseData.body() != null) {
                        mWidgetItemsData.add(HeaderTitle("Recent Chats"))
                        // A successful body adds the "Recent Chats" header first. If this cast
                        // then fails, only the header stays staged for this group.
                        val data = responseData.body()?.data as ChatUserListResponse.ChatHistoryResult
                        Timber.e("Widget==>UserSize"+data.users.size)
                        if (data.users.size>0){
                            for (i in 0 until data.users.size) {
                                // The check keeps indices 0 to 3, so ten users give four rows. The
                                // loop still walks every entry.
                                if (i<=3) //Show maximum four entry in widget
                                mWidgetItemsData.add(data.users[i])
                            }
                        }else
                            mWidgetItemsData.add(NoDataText(getString(R.string.msg_no_conversations_to_display)))

                        Timber.e("Widget======>${data.toString()}")

                    } else {
                        Timber.e("Widget ====>No Response")
                    }

                } catch (e: Throwable) {
                    Timber.e("Widget ====>GetData Failure")

                }
        }

        /**
         * Appends without clearing and relies on getData having cleared the staging list already.
         * It uses the same user id and the same blocking execute() pattern.
         */
        private fun getNotificationData() {
            val service = WebClient.create()
            val userID=SharedPref.read("useridkey", 0)
            val params = CarerAppliedJobListRequest(userID, 0, 0)

            val response = service.clientNotificationListSimple(params)
            try {
                val responseData =response.execute()
                if (responseData.isSuccessful && responseData.body() != null) {
                    mWidgetItemsData.add(HeaderTitle("Notifications"))
                    val data = responseData.body()?.data as CarerNotificationListResponse.CarerNotificationResult
                    Timber.e("Widget==>UserSize"+data.notificationList.size)
                    if (data.notificationList.size>0){
                        for (i in 0 until data.notificationList.size) {
                            // The check keeps indices 0 and 1, so five notifications give two rows
                            // after the "Notifications" header.
                            if (i<=1) //Show maximum two entry in widget
                                mWidgetItemsData.add(data.notificationList[i])
                        }
                    }else
                        mWidgetItemsData.add(NoDataText(getString(R.string.there_are_no_notification_available)))

                    Timber.e("Widget======>${data.toString()}")

                } else {
                    Timber.e("Widget ====>No Response")
                }

            } catch (e: Throwable) {
                Timber.e(e, "Widget ====>GetNotificationData Failure")
            }
        }

        override fun onDestroy() {
            println("onDestroy() is called for $mAppWidgetId")
            mWidgetItems.clear()
        }

        /**
         * Reads only mWidgetItems, so the count is 0 when logged out or when both fetches staged
         * nothing.
         */
        override fun getCount(): Int {
            println("WidgetId " + mAppWidgetId)
            return mWidgetItems.size
        }

        /**
         * Starts with a notification_layout so that a position of unknown type, or an exception
         * during binding, still returns a view. The matching branch swaps in its own layout.
         */
        override fun getViewAt(position: Int): RemoteViews {
            // Position will always range from 0 to getCount() - 1.
            println("getViewAt() is called for $mAppWidgetId")
            var rv = RemoteViews(mContext.packageName, R.layout.notification_layout)
            try {
                if (mWidgetItems[position] == null) {
                    return rv
                }
                if (mWidgetItems[position] is CarerNotificationListResponse.Notification) {
                    rv = RemoteViews(mContext.packageName, R.layout.notification_layout)
                    bindChatDataNotification(rv, mWidgetItems[position] as CarerNotificationListResponse.Notification)
                } else if (mWidgetItems[position] is User) {
                    rv = RemoteViews(mContext.packageName, R.layout.widget_item)
                    bindChatData(rv, mWidgetItems[position] as User)
                } else if (mWidgetItems[position] is HeaderTitle) {
                    rv = RemoteViews(mContext.packageName, R.layout.widget_header_layout)
                    bindHeaderTitle(rv, mWidgetItems[position] as HeaderTitle)
                }
                else if (mWidgetItems[position] is NoDataText ) {
                    rv = RemoteViews(mContext.packageName, R.layout.widget_no_data_layout)
                    bindNoDataText(rv, mWidgetItems[position] as NoDataText)
                }
            }  catch (e: Exception) {
                e.printStackTrace()
            }

            return rv
        }

        /**
         * Returning null makes the host show its default loading view.
         */
        override fun getLoadingView(): RemoteViews? {
            return null
        }

        /**
         * getViewAt can return four layouts: notification_layout, widget_item,
         * widget_header_layout and widget_no_data_layout. This count must cover all of them.
         */
        override fun getViewTypeCount(): Int {
            return 4
        }

        /**
         * The id is the position itself. Together with hasStableIds, the host treats the same
         * position as the same item across reloads.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        private fun bindChatData(rv: RemoteViews, data: User) {
            rv.setTextViewText( // Prefer the carer display name, falling back to the name
                R.id.widget_item,
                if (data.carerDisplayName.isNullOrEmpty()) data.name else data.carerDisplayName
            )


            println(data.toString())

            // Without a picture, the first letter of the display name, or of the name when that is
            // empty, is shown capitalized, so "carer" gives "C".
            if (data.accountPicture.isNullOrEmpty()) {
                rv.setViewVisibility(R.id.image_profile, View.GONE)
                rv.setViewVisibility(R.id.tv_image_first_letter, View.VISIBLE)
                rv.setTextViewText(
                    R.id.tv_image_first_letter,
                    if (data.carerDisplayName.isNullOrEmpty()) {
                        data.name.subSequence(0, 1).toString().capitalize()
                    } else {
                        data.carerDisplayName?.subSequence(0, 1).toString().capitalize()
                    }
                )

            } else {
                rv.setViewVisibility(R.id.image_profile, View.VISIBLE)
                rv.setViewVisibility(R.id.tv_image_first_letter, View.GONE)
                try {
                    // submit(512, 512).get() blocks until the circle-cropped bitmap is ready. Any
                    // exception falls back to the placeholder drawable.
                    val b = Glide.with(NorvoraApp.INSTANCE)
                        .asBitmap()
                        .error(R.drawable.placeholder)
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.placeholder)
                        .load(Utils.getGlideUrl(data.accountPicture))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .submit(512, 512).get()
                    rv.setImageViewBitmap(R.id.image_profile, b)
                } catch (ex: Exception) {
                    rv.setImageViewResource(R.id.image_profile, R.drawable.placeholder)
                }
            }

            // The badge appears only for counts above 0. Zero or a negative count hides it.
            if (data.unreadCount>0){
                rv.setViewVisibility(R.id.tv_message_count, View.VISIBLE)
                rv.setTextViewText(R.id.tv_message_count, data.unreadCount.toString())
            }
            else rv.setViewVisibility(R.id.tv_message_count, View.GONE)


            // Fill in the onClick PendingIntent Template using the
            // specific list Item Id for each item individually
            val fillInIntent = Intent(mContext, ChatWithCarersActivity::class.java)
            fillInIntent.putExtra("ReceiverId", data.id)
            // widgetsCategory 2 marks a chat row, and notification rows use 3.
            fillInIntent.putExtra("widgetsCategory", 2)
            fillInIntent.putExtra("ThreadId", data.threadId)
            fillInIntent.putExtra("username", data.name)
            rv.setOnClickFillInIntent(R.id.container, fillInIntent)
            println("view is return from adapter")
        }

        /**
         * Sets the title and description, then fills the click template with
         * isFromNotificationList and widgetsCategory 3.
         */
        private fun bindChatDataNotification(rv: RemoteViews, data: CarerNotificationListResponse.Notification) {
            rv.setTextViewText(R.id.tv_title, data.notificaitonTitle)
            rv.setTextViewText(R.id.tv_desc, data.notificationDesc)

            val fillInIntent = Intent(mContext, DashboardActivity::class.java)
            fillInIntent.putExtra("isFromNotificationList", true)
            fillInIntent.putExtra("widgetsCategory", 3)
            rv.setOnClickFillInIntent(R.id.container, fillInIntent)
            println(data.toString())
        }

        private fun bindHeaderTitle(rv: RemoteViews, data: HeaderTitle) {
            rv.setTextViewText(R.id.tv_header_text, data.title)

            println(data.toString())
        }

        /**
         * Reuses the view id tv_header_text, which here lives inside widget_no_data_layout.
         */
        private fun bindNoDataText(rv: RemoteViews, data: NoDataText) {
            rv.setTextViewText(R.id.tv_header_text, data.title)

            println(data.toString())
        }

    }
}
