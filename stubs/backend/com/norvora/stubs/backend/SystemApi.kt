// Stand-in for the app's backend server: the endpoint group for launch, Branch, push, widget and error log.
// They call only endpoints other groups already serve: appInstalled and clientReportErrorLog (AccountApi),
// getChatUserListSimple (ChatApi, the chat threads) and clientNotificationListSimple (DashboardApi, the notifications).
// Pushes come from Firebase, not from this server, so nothing here sends them.
package com.norvora.stubs.backend

object SystemApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
