// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for chats and messages: createChat,
// chatMessage (history, paged), sendMessage, notificationCount (unread messages), getChatUserList / Simple (threads).
// Data: "chat_threads" {thread_id, client_id, carer_id, created} and "chat_messages" {message_id, thread_id,
// sender_id, message, created (Unix seconds), is_read, deeplink_screen_name}. Other groups answer a carer's
// chat_thread_id / thread_limit_exceeded with threadId() and threadLimitExceeded().
package com.norvora.stubs.backend

import com.google.gson.JsonObject

object ChatApi : ApiGroup {

    /** Threads a client may have waiting on a carer's first reply before starting another asks "send anyway?". */
    const val THREAD_LIMIT = 2
    const val MESSAGES_PAGE = 20
    const val THREADS_PAGE = 10

    /** The thread between [clientId] and [carerId], 0 when they have none. */
    fun threadId(state: State, clientId: Int, carerId: Int): Int =
        thread(state, clientId, carerId)?.int("thread_id") ?: 0

    /** Whether [clientId] already has THREAD_LIMIT threads that no carer has answered. */
    fun threadLimitExceeded(state: State, clientId: Int): Boolean =
        state.where("chat_threads", "client_id", clientId).count { t ->
            messages(state, t.int("thread_id")).none { it.int("sender_id") != clientId }
        } >= THREAD_LIMIT

    /** A carer's message into a thread (what the carer app's send does); returns the record. */
    fun addMessage(state: State, threadId: Int, senderId: Int, text: String, deepLink: String = ""): JsonObject =
        obj(
            "message_id" to state.nextId("chat_messages", "message_id"),
            "thread_id" to threadId,
            "sender_id" to senderId,
            "message" to text,
            "created" to state.now / 1000.0,
            "is_read" to false,
            "deeplink_screen_name" to deepLink,
        ).also { state.list("chat_messages").add(it) }

    override fun register(router: Router, backend: Backend) {
        val state = backend.state

        // CreateChatRequest (user_id, message, sendto_id) -> CreateChatResponse
        router.post("api/custom/createchat?_format=json", Access.USER) { call ->
            val carerId = call.string("sendto_id").trim().toIntOrNull() ?: 0
            val text = call.string("message").trim()
            val carer = state.first("carers", "carer_id", carerId)
                ?: return@post Reply.fail("This carer could not be found.")
            if (text.isEmpty()) return@post Reply.fail("Please enter a message.")
            val thread = thread(state, call.userId, carerId) ?: obj(
                "thread_id" to state.nextId("chat_threads", "thread_id"),
                "client_id" to call.userId,
                "carer_id" to carerId,
                "created" to state.now / 1000,
            ).also { state.list("chat_threads").add(it) }
            addMessage(state, thread.int("thread_id"), call.userId, text)
            Reply.ok(obj(
                "thread_id" to thread.int("thread_id"),
                "user_id" to call.userId,
                "sendto_id" to carerId,
                "message" to "Your message has been sent to ${carer.str("display_name")}.",
            ))
        }

        // ChatMessageRequest (thread_id, receiver_id, offset) -> ChatMessageResponse: the page of MESSAGES_PAGE that
        // ends [offset] messages before the newest, oldest first; data.offset is the next page's. The first page
        // marks the carer's messages read.
        router.post("api/custom/chat_messages_view?_format=json", Access.USER) { call ->
            val thread = ownThread(state, call) ?: return@post Reply.fail("This conversation could not be found.")
            val carer = state.first("carers", "carer_id", thread.int("carer_id"))
            val all = messages(state, thread.int("thread_id"))
            val offset = call.int("offset").coerceAtLeast(0)
            val end = (all.size - offset).coerceAtLeast(0)
            val page = all.subList((end - MESSAGES_PAGE).coerceAtLeast(0), end)
            if (offset == 0) all.filter { it.int("sender_id") != call.userId }.forEach { it.addProperty("is_read", true) }
            Reply.ok(obj(
                "user_id" to call.userId,
                "receiver_id" to thread.int("carer_id"),
                "thread_id" to thread.int("thread_id"),
                "offset" to offset + page.size,
                "is_last" to (end - page.size <= 0),
                "receiver_name" to name(carer),
                "carer_display_name" to carer?.str("display_name"),
                "client_display_name" to call.user?.str("display_name"),
                "receiver_picture" to (carer?.str("picture") ?: ""),
                "is_chat_enabled" to 1,
                "is_admin" to false,
                "is_show_quick_reply" to false,
                "auto_messages" to emptyList<Any>(),
                "message" to "",
                "messages" to page.map {
                    obj(
                        "message_id" to it.int("message_id"),
                        "Message" to it.str("message"),
                        "created_timestamp" to it.double("created"),
                        "sender" to (it.int("sender_id") == call.userId),
                        "deeplink_screen_name" to it.str("deeplink_screen_name"),
                    )
                },
            ))
        }

        // SendMessageRequest (thread_id, receiver_id, chat_message) -> SendMessageResponse
        router.post("api/custom/send_message?_format=json", Access.USER) { call ->
            val thread = ownThread(state, call) ?: return@post Reply.fail("This conversation could not be found.")
            val text = call.string("chat_message").trim()
            if (text.isEmpty()) return@post Reply.fail("Please enter a message.")
            val m = addMessage(state, thread.int("thread_id"), call.userId, text, call.string("deeplink_screen_name"))
            Reply.ok(obj(
                "user_id" to call.userId,
                "receiver_id" to thread.int("carer_id"),
                "thread_id" to thread.int("thread_id"),
                "chat_message" to text,
                "created" to m.double("created"),
                "message_id" to m.int("message_id"),
                "message" to "Message sent.",
            ))
        }

        // ChatNotificationCountRequest (count_type 0: chat messages) -> ChatNotificationCountResponse
        router.post("api/custom/notificationcount?_format=json", Access.USER) { call ->
            if (call.int("count_type") != 0) return@post Reply.fail("Unknown count type.")
            Reply.ok(obj("count" to unread(state, call.userId), "message" to ""))
        }

        // ChatUserListRequest (offset: page number, search) -> ChatUserListResponse: the caller's threads, latest
        // message first, THREADS_PAGE a page.
        router.post("api/custom/get_chat_threads_view?_format=json", Access.USER) { call ->
            val search = call.string("search").trim()
            val rows = state.where("chat_threads", "client_id", call.userId)
                .mapNotNull { t -> state.first("carers", "carer_id", t.int("carer_id"))?.let { t to it } }
                .filter { (_, c) -> search.isEmpty() || name(c).contains(search, true) || c.str("display_name").contains(search, true) }
                .sortedByDescending { (t, _) -> messages(state, t.int("thread_id")).lastOrNull()?.double("created") ?: t.double("created") }
            val page = call.int("offset").coerceAtLeast(0)
            val (shown, last) = rows.page(page, THREADS_PAGE)
            Reply.ok(obj(
                "message" to if (rows.isEmpty()) "No messages yet." else "",
                "user_id" to call.userId,
                "is_last_row" to last,
                "offset_rows" to shown.size,
                "offset" to page,
                "users" to shown.map { (t, c) ->
                    obj(
                        "id" to c.int("carer_id"),
                        "name" to name(c),
                        "carer_display_name" to c.str("display_name"),
                        "locality" to c.str("city"),
                        "account_country" to "",
                        "account_picture" to c.str("picture"),
                        "thread_id" to t.int("thread_id"),
                        "unread_count" to messages(state, t.int("thread_id"))
                            .count { it.int("sender_id") != call.userId && !it.bool("is_read") },
                        "is_favourite" to state.list("favourite_carers").objects()
                            .any { it.int("user_id") == call.userId && it.int("carer_id") == c.int("carer_id") },
                        "is_display_covid_badge" to false,
                        "is_admin" to false,
                        "is_carer_available" to c.bool("is_available", true),
                        "is_chat_enabled" to true,
                    )
                },
            ), isLastRow = last)
        }
    }

    private fun thread(state: State, clientId: Int, carerId: Int): JsonObject? =
        state.where("chat_threads", "client_id", clientId).firstOrNull { it.int("carer_id") == carerId }

    /** The caller's thread named by thread_id, else by receiver_id (the carer); null when it is not theirs. */
    private fun ownThread(state: State, call: Call): JsonObject? {
        val id = call.int("thread_id")
        return if (id != 0) state.first("chat_threads", "thread_id", id)?.takeIf { it.int("client_id") == call.userId }
        else thread(state, call.userId, call.int("receiver_id"))
    }

    private fun messages(state: State, threadId: Int): List<JsonObject> =
        state.where("chat_messages", "thread_id", threadId).sortedBy { it.int("message_id") }

    private fun unread(state: State, userId: Int): Int =
        state.where("chat_threads", "client_id", userId).sumOf { t ->
            messages(state, t.int("thread_id")).count { it.int("sender_id") != userId && !it.bool("is_read") }
        }

    private fun name(carer: JsonObject?): String =
        carer?.let { "${it.str("first_name")} ${it.str("last_name")}".trim() } ?: ""
}
