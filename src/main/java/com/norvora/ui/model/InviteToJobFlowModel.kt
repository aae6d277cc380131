/*
 * Mutable data holder whose fields all default to zero, empty strings or an empty list.
 */
package com.norvora.ui.model

data class InviteToJobFlowModel(
    var carerId: Int = 0,
    var carerChatThreadId: Int = 0,
    var carerFirstName: String = "",
    var carerLastName: String = "",
    var carerDisplayName: String = "",
    var carerProfileUrl: String = "",
    var jobsIdList: ArrayList<Int> = arrayListOf(),
)
