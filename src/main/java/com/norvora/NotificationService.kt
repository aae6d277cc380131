package com.norvora

import android.content.Intent
import com.norvora.base.networking.requests.ChatMessageRequest
import com.norvora.base.utils.SharedPref
import com.norvora.widget.ListWidgetProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.norvora.base.NorvoraApp
import com.norvora.ui.activities.AgreementDetailActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.GreetingNotificationDialogActivity
import com.norvora.ui.activities.IntroMeetingDetailActivity
import com.norvora.ui.activities.ShiftDetailsActivity

class NotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val messageInfo = Gson().fromJson(
            remoteMessage.data["userInfo"],
            ChatMessageRequest::class.java
        )

        messageInfo.category?.apply {
            if (this == "0") {
                if (!SharedPref.read("isUserLogin", false)) return
                ListWidgetProvider.updateMessageListWidget(applicationContext)
                if (!messageInfo.unread_count.isNullOrEmpty())
                    SharedPref.write("unreadmessage", messageInfo.unread_count.toInt())

                if (appInForeground(applicationContext) && !messageInfo.unread_count.isNullOrEmpty()) {
                    val chatIntent = Intent()
                    chatIntent.action = "com.norvora.mobile.CHAT_COUNT_NOTIFICATION"
                    chatIntent.setPackage(packageName)
                    chatIntent.putExtra(
                        "notificationCount",
                        messageInfo.unread_count.toInt()
                    )
                    sendBroadcast(chatIntent)
                }

                if (messageInfo.receiverId == SharedPref.read(
                        "receiver_id",
                        0)
                ) {
                    if (appInForeground(applicationContext)) {
                        val notifyIntent = Intent()
                        notifyIntent.apply {
                            action = "com.norvora.mobile.CHAT_NOTIFICATION"
                            setPackage(packageName)
                            putExtra("notificationId", 1)
                            putExtra("username", remoteMessage.data["title"])
                            putExtra("message", remoteMessage.data["body"])
                            putExtra("ReceiverId", messageInfo.receiverId)
                            putExtra("ThreadId", messageInfo.threadId)
                        }
                        sendBroadcast(notifyIntent)
                        return
                    }
                }

                if (SharedPref.read("isChatListScreen", false)) {
                    val chatIntent = Intent()
                    chatIntent.action = "com.norvora.mobile.CHAT_NOTIFICATION"
                    sendBroadcast(chatIntent)
                    sendNotification(remoteMessage, messageInfo, applicationContext)
                } else
                    sendNotification(remoteMessage, messageInfo, applicationContext)
            }
            else if (this == "1"){
                sendGreetingsNotification(remoteMessage, messageInfo, applicationContext)
            }else {
                sendCommonNotification(remoteMessage, messageInfo, applicationContext)
            }
        }
    }
}

fun appInForeground(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list is treated as "not in foreground", so a failed lookup never takes the
    // foreground path.
    val runningAppProcesses = activityManager.runningAppProcesses ?: return false
    runningAppProcesses.forEach {
        // Only the process named after the package is checked, and only at IMPORTANCE_FOREGROUND.
        // A visible but not focused app counts as not in foreground.
        if (it.processName == context.packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true
        }
    }
    return false
}

fun appIsNotAlive(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list returns false here too, so "unknown" is reported as alive.
    val runningAppProcesses = activityManager.runningAppProcesses ?: return false
    runningAppProcesses.forEach {
        if (it.processName == context.packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE) {
            return true
        }
    }
    return false
}

  private fun sendNotification(
      remoteMessage: RemoteMessage,
      chatMessageRequest: ChatMessageRequest, context: Context
  ) {

        val intent = Intent(NorvoraApp. INSTANCE, ChatWithCarersActivity::class.java)
        intent.putExtra("username", remoteMessage.data["title"])
        intent.putExtra("ReceiverId", chatMessageRequest.receiverId)
        intent.putExtra("ThreadId", chatMessageRequest.threadId)
        intent.putExtra("isFromNotification", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val stackBuilder = TaskStackBuilder.create(NorvoraApp. INSTANCE)
        stackBuilder.addNextIntentWithParentStack(intent)
        // The request code is the message id, as the notification id is, so each chat notification
        // keeps its own pending intent and opens its own thread.
        val pendingIntent = stackBuilder.getPendingIntent(
            chatMessageRequest.messageId,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder: Notification = NotificationCompat.Builder(NorvoraApp. INSTANCE, "Norvora")
      .setContentText(remoteMessage.data["body"])
      .setContentTitle(remoteMessage.data["title"])
      .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

            .setSmallIcon(R.drawable.ic_notification)
      .setStyle(NotificationCompat.BigTextStyle())
      .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setSound(soundUri)
            .setContentIntent(pendingIntent)
            .build()
    val notificationManager = NotificationManagerCompat.from(NorvoraApp. INSTANCE)
      // Channels exist only from API 26 (above N_MR1). Creating a channel whose id already exists
      // does nothing, so calling this on every message is harmless.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
      val notificationChannel = NotificationChannel("Norvora", "Norvora", NotificationManager.IMPORTANCE_HIGH)
      notificationManager.createNotificationChannel(notificationChannel)
    }
              
      // The message id is the notification id, so a second push with the same messageId replaces
      // the shown notification instead of adding one.
      notificationManager.notify(chatMessageRequest.messageId, notificationBuilder)

  }


private fun sendGreetingsNotification(remoteMessage: RemoteMessage,
                              chatMessageRequest: ChatMessageRequest, context: Context) {

    ListWidgetProvider.updateMessageListWidget(context)
    // The range 0..1000 is inclusive, giving 1001 ids. If two notifications draw the same id, the
    // later one replaces the earlier one and shares its pending intent.
    val notificationId = (0..1000).random()
    val intent = Intent("com.norvora.mobile.GREETINGS_NOTIFICATION")
    intent.putExtra("Greetingtitle",remoteMessage.data["title"])
    intent.putExtra("Greetingtext",remoteMessage.data["body"])
    intent.putExtra("notificationId", notificationId);
    val intent1 = Intent(NorvoraApp.INSTANCE, GreetingNotificationDialogActivity::class.java)
    intent1.putExtra("Greetingtitle",remoteMessage.data["title"])
    intent1.putExtra("Greetingtext",remoteMessage.data["body"])
    intent1.addCategory(Intent.CATEGORY_LAUNCHER)
    val isForeground = appInForeground(context)
    lateinit var notificationIntent: PendingIntent
    // In the foreground the tap is delivered as a broadcast; otherwise it opens the greeting dialog
    if(isForeground)
    {
        // The request code is notificationId, so each greeting gets its own pending intent and its
        // own extras.
        notificationIntent = PendingIntent.getBroadcast(NorvoraApp. INSTANCE,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    else
    {
        val activityIntent = TaskStackBuilder.create(NorvoraApp.INSTANCE)
        activityIntent.addNextIntentWithParentStack(intent1)
        // getPendingIntent is nullable, and the !! throws if it returns null.
        notificationIntent = activityIntent.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)!!
    }
    val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    // This channel id must match the one created below, or the notification is not shown on API
    // 26+.
    val notificationBuilder = NotificationCompat.Builder(NorvoraApp. INSTANCE, "Norvora Greetings")
        .setContentText(remoteMessage.data["body"])
        .setContentTitle(remoteMessage.data["title"])
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setStyle(NotificationCompat.BigTextStyle())
        .setSmallIcon(R.drawable.ic_notification)
        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        .setSound(soundUri)
        .setContentIntent(notificationIntent)
        .build()



    val notificationManager = NotificationManagerCompat.from(NorvoraApp. INSTANCE)
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
        val notificationChannel = NotificationChannel("Norvora Greetings", "Norvora Greetings", NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    // On API 33+ with notifications off, the method returns before notify. The widget refresh
    // above has already run by then.
    if(Build.VERSION.SDK_INT >= 33
        && !notificationManager.areNotificationsEnabled()
        )
    {
        return
    }
    notificationManager.notify(
        notificationId, notificationBuilder
    )
}


private fun sendCommonNotification(remoteMessage: RemoteMessage,chatMessageRequest: ChatMessageRequest,context: Context)
{

    ListWidgetProvider.updateMessageListWidget(context)
    val notificationId = (0..1000).random()

    var intent = Intent(NorvoraApp. INSTANCE, DashboardActivity::class.java)
    intent.putExtra("Greetingtitle",remoteMessage.data["title"])
    intent.putExtra("Greetingtext",remoteMessage.data["body"])
    intent.addCategory(Intent.CATEGORY_LAUNCHER)

    // The category is compared with resource strings and literals in order. A null or unmatched
    // category keeps the dashboard intent with the greeting extras.
    when (chatMessageRequest.category) {
        context.getString(R.string.two_text),
        context.getString(R.string.twelve_text), context.getString(R.string.fourteen_text) -> {

            intent = Intent(NorvoraApp. INSTANCE, AgreementDetailActivity::class.java)
            intent.putExtra("AgreementId", chatMessageRequest.agreement_id)
            intent.putExtra("notificationId", chatMessageRequest.notification_id)
            intent.putExtra("notificationTray", true)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        context.getString(R.string.three_text),
        context.getString(R.string.thirteen_text),
        context.getString(R.string.fifteen_text),context.getString(R.string.twenty_text)->
        {
            intent = Intent(NorvoraApp. INSTANCE, ShiftDetailsActivity::class.java)
            intent.putExtra("shiftId", chatMessageRequest.shift_id)
            intent.putExtra("notificationId", chatMessageRequest.notification_id)
            intent.putExtra("notificationTray", true)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        "31", "30"-> {
            intent = Intent(NorvoraApp. INSTANCE, DashboardActivity::class.java)
            intent.putExtra("notificationId", chatMessageRequest.notification_id)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        "32", context.getString(R.string.fifty_seven),
        context.getString(R.string.fifty_eight)
        -> {
            // The launch helper's intent replaces the earlier one, so only notificationId and the
            // category are added on top.
            intent  = DashboardActivity.launchDashboardActivity(
                NorvoraApp.INSTANCE,
                TimesheetNotificationTray=true,job_id = chatMessageRequest.job_id)
            intent.putExtra("notificationId", chatMessageRequest.notification_id)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

        }

        "33"->
        {
            intent  = DashboardActivity.launchDashboardActivity(
                NorvoraApp.INSTANCE,
                RepostListTray=true)
            intent.putExtra("notificationId", chatMessageRequest.notification_id)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }

        context.getString(R.string.thirty_five) ->
        {
            intent  = DashboardActivity.launchDashboardActivity(
                NorvoraApp.INSTANCE, carer_id = chatMessageRequest.carer_id)
            intent.putExtra("notificationId", chatMessageRequest.notification_id)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        context.getString(R.string.fourty) -> {
            intent = IntroMeetingDetailActivity.launchActivity(
                NorvoraApp.INSTANCE,
                id = chatMessageRequest.meeting_id
            )
            intent.putExtra("notificationId", chatMessageRequest.notification_id)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
       // This branch passes category_id and, unlike the others, no notificationId.
       context.getString(R.string.thiry_seven) -> {

            intent = Intent(NorvoraApp. INSTANCE, DashboardActivity::class.java)
            intent.putExtra("category_id", chatMessageRequest.category)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
    }

    val isForeground = appInForeground(context)
    // The broadcast is sent in addition to the notification, not instead of it. The notification
    // below is still posted while in foreground.
    if(isForeground)
    {
        // This local intent shadows the routed intent only inside this block. The stack builder
        // below still uses the routed one.
        val intent = Intent()
        intent.action = "com.norvora.mobile.CHAT_COMMON_NOTIFICATION"
        context.sendBroadcast(intent)
    }
    val stackBuilder = TaskStackBuilder.create(NorvoraApp. INSTANCE)
    stackBuilder.addNextIntentWithParentStack(intent)
    val notificationIntent = stackBuilder.getPendingIntent(
        notificationId,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )!!
    val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    // Common notifications post to the same channel as greetings, so both share one user-level
    // channel setting.
    val notificationBuilder = NotificationCompat.Builder(NorvoraApp. INSTANCE, "Norvora Greetings")
        .setContentText(remoteMessage.data["body"])
        .setContentTitle(remoteMessage.data["title"])
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setSmallIcon(R.drawable.ic_notification)
        .setStyle(NotificationCompat.BigTextStyle())
        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        .setSound(soundUri)
        .setContentIntent(notificationIntent)
        .build()

    val notificationManager = NotificationManagerCompat.from(NorvoraApp. INSTANCE)
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
        val notificationChannel = NotificationChannel("Norvora Greetings", "Norvora Greetings", NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(notificationChannel)
    }
    if(Build.VERSION.SDK_INT >= 33
        && !notificationManager.areNotificationsEnabled())
    {
        return
    }
    notificationManager.notify(
        notificationId, notificationBuilder
    )

}
