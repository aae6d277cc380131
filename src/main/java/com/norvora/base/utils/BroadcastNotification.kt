/*
 * Holds string constants naming notification, chat, friend, event, logout, site-down and
 * no-internet actions, plus one unread-chat key, and has no behavior.
 */
package com.norvora.base.utils

object BroadcastNotification {
    const val IS_UNREAD_CHAT = "isUnreadChat"
    const val ACTION_GREETINGS_NOTIFICATION = "com.norvora.mobile.GREETINGS_NOTIFICATION"
    const val ACTION_GREETINGS_NOTIFICATION_CARER = "com.norvora.mobile.GREETINGS_NOTIFICATION_CARER"
    const val ACTION_CHAT_NOTIFICATION = "com.norvora.mobile.CHAT_NOTIFICATION"
    /**
     * Same string as ACTION_CHAT_NOTIFICATION, so anything matching on one also matches the other.
     */
    const val ACTION_CHAT_LIST_NOTIFICATION = "com.norvora.mobile.CHAT_NOTIFICATION"
    const val ACTION_CHAT_COUNT_NOTIFICATION = "com.norvora.mobile.CHAT_COUNT_NOTIFICATION"
    const val ACTION_FORCE_LOGOUT = "com.norvora.mobile.FORCE_LOGOUT"
    /**
     * These two lack the com.norvora.mobile prefix that the other actions use.
     */
    const val ACTION_SITE_DOWN = "action_site_down"
    const val ACTION_NO_INTERNET = "action_no_internet"

    const val ACTION_FRIEND_NOTIFICATION = "com.norvora.mobile.FRIEND_NOTIFICATION"
    const val ACTION_COMMON_NOTIFICATION = "com.norvora.mobile.CHAT_COMMON_NOTIFICATION"
    const val ACTION_EVENT_NOTIFICATION = "com.norvora.mobile.EVENT_NOTIFICATION"
    const val ACTION_COMMON_COUNT_NOTIFICATION = "com.norvora.mobile.CHAT_COMMON_COUNT_NOTIFICATION"


}
