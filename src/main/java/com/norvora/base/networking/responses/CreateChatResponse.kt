/*
 * Describes the payload returned when a chat is created: the thread, user and sendto ids plus a
 * message, all required with no defaults.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateChatResponse: BaseResponse<CreateChatResponse.CreatChat>() {
    data class CreatChat(
        @Expose @SerializedName("thread_id")  val threadId:Int,
        @Expose @SerializedName("user_id")  val userId:Int,
        @Expose @SerializedName("sendto_id")  val sendtoId:Int,
        @Expose @SerializedName("message")  val message:String,
    )
}
