package com.norvora.base

/** EventBus events of the app. */
object Events {

    /** Posted when the server refuses the refresh token: the session has ended. */
    class UnauthorizedEvent private constructor() {
        companion object {
            private val INSTANCE = UnauthorizedEvent()
            fun instance() = INSTANCE
        }
    }

    /** Posted when a greeting notification arrives while a greeting is on screen. */
    class GreetingsNotificaitonEvent(val title: String, val text: String)
}
