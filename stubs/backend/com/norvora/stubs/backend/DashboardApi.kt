// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for the dashboard's start-up and lists:
// getCircleRequestCount (the unread badges), clientNotificationList (paged), notificationReadUpdate /
// clientAppReadUnreadCount (read or removed) and marketingConsentUpdateForUser (the consent popup's answer).
// Data: "notifications" {notification_id, user_id, category_id, title, desc, id (the agreement, shift, meeting or
// carer it is about), job_id, is_read (0 unread, 1 read, 2 removed), created_at (Unix seconds)}; unread chat messages
// are counted from ChatApi's "chat_threads" / "chat_messages".
package com.norvora.stubs.backend

object DashboardApi : ApiGroup {

    const val NOTIFICATIONS_PAGE = 10

    override fun register(router: Router, backend: Backend) {
        val state = backend.state

        // MyCircleRequestCountRequest (user_id) -> MyCircleRequestCountResponse
        router.post("api/custom/all/notificationcount?_format=json", Access.USER) { call ->
            val unreadMessages = state.where("chat_threads", "client_id", call.userId).sumOf { t ->
                state.where("chat_messages", "thread_id", t.int("thread_id"))
                    .count { it.int("sender_id") != call.userId && !it.bool("is_read") }
            }
            Reply.ok(obj(
                "unread_chat_messages_count" to unreadMessages,
                "unread_all_notificaions_count" to notifications(state, call.userId).count { it.int("is_read") == 0 },
                "message" to "",
            ))
        }

        // CarerAppliedJobListRequest (offset: page number) -> CarerNotificationListResponse: newest first.
        router.post("api/custom/client_push_notification_list?_format=json", Access.USER) { call ->
            val rows = notifications(state, call.userId).sortedByDescending { it.long("created_at") }
            val page = call.int("offset").coerceAtLeast(0)
            val (shown, last) = rows.page(page, NOTIFICATIONS_PAGE)
            Reply.ok(obj(
                "user_id" to call.userId,
                "offset" to page,
                "user_role" to 0,
                "message" to if (rows.isEmpty()) "You have no notifications." else "",
                "is_last_row" to last,
                "offset_rows" to shown.size,
                "noitfications" to shown.map {
                    obj(
                        "notification_id" to it.int("notification_id"),
                        "categoy_id" to it.int("category_id"),
                        "notificaiton_title" to it.str("title"),
                        "notification_desc" to it.str("desc"),
                        "id" to it.int("id"),
                        "is_read" to it.int("is_read"),
                        "created_at" to it.long("created_at"),
                        "job_id" to it.long("job_id"),
                    )
                },
            ), isLastRow = last)
        }

        // NotificationReadUpdateRequest (notification_id, is_read: 1 read, 2 removed) -> NotificationReadUpdateResponse
        router.post("api/custom/client_notification_read_update?_format=json", Access.USER) { call ->
            val id = call.int("notification_id")
            val isRead = call.int("is_read")
            val notification = notifications(state, call.userId).firstOrNull { it.int("notification_id") == id }
                ?: return@post Reply.fail("This notification could not be found.", 404)
            if (isRead !in 0..2) return@post Reply.fail("Unknown read state $isRead.")
            notification.addProperty("is_read", isRead)
            val message = if (isRead == 2) "The notification has been removed." else "The notification has been updated."
            Reply.ok(obj("notification_id" to id, "msg" to message), message)
        }

        // ConsentUpdateRequest (user_id, agree_consent) -> ConsentUpdateResponse: the answer is recorded either way.
        router.post("api/custom/consent_update?_format=json", Access.USER) { call ->
            val asked = call.int("user_id")
            if (asked != 0 && asked != call.userId) return@post Reply.fail("You can only change your own consent.", 403)
            val user = call.user!!
            val agreed = call.bool("agree_consent")
            user.addProperty("agree_consent", agreed)
            user.addProperty("consent_answered_at", state.now)
            val message = if (agreed) "Thank you. We will keep you up to date by email and SMS."
            else "Your choice has been saved. We will not send you marketing emails or SMS."
            Reply.ok(obj("message" to message), message)
        }
    }

    /** The caller's notifications that are not removed. */
    private fun notifications(state: State, userId: Int) =
        state.where("notifications", "user_id", userId).filter { it.int("is_read") != 2 }
}
