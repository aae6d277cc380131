package com.norvora

import android.content.Intent
import com.norvora.base.networking.requests.ChatMessageRequest
import com.norvora.base.utils.SharedPref
import com.norvora.widget.ListWidgetProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

class NotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val messageInfo = Gson().fromJson(
            remoteMessage.data["userInfo"],
            ChatMessageRequest::class.java
        )

        messageInfo.category?.apply {
            if (this == "0" && SharedPref.read("isUserLogin", false)) {
                ListWidgetProvider.updateMessageListWidget(applicationContext)
                if (!messageInfo.unread_count.isNullOrEmpty())
                    SharedPref.write("unreadmessage", messageInfo.unread_count.toInt())

                if (appInForeground(applicationContext) && !messageInfo.unread_count.isNullOrEmpty()) {
                    val chatIntent = Intent()
                    chatIntent.action = "com.norvora.mobile.CHAT_COUNT_NOTIFICATION"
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
