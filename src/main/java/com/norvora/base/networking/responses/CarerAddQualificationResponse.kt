/*
 * Models the reply to adding a carer qualification. BaseResponse's type parameter types its
 * payload as the nested CreatChat.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAddQualificationResponse : BaseResponse<CarerAddQualificationResponse.CreatChat>() {


   /**
    * Holds the server message plus the qualification's id, kept as a String, and its title.
    */
   data class CreatChat(

           @SerializedName("message")
           @Expose
           val message: String,

           @SerializedName("carer_qualifications_id")
           @Expose
           val carerQualificationsId: String = "",

           @SerializedName("carer_qualifications_title")
           @Expose
           val carerQualificationsTitle: String = ""

   )
}
