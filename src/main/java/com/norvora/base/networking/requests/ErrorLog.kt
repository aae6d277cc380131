package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The api-request model for api exception logs
 * @property id Int user id
 * @property apiName String whichever api failed
 * @property request String the network request
 * @property response String the response that received
 * @property timestamp Long
 * @property method String
 * @property deviceInfo String
 * @property appVersion String
 * @property appname String
 * @property osVersion String
 * @property devicetype String
 * @property statusCode Int
 */
data class ErrorLog(
    @Expose
    @SerializedName("user_id")
    var id: Int = 0,
    @Expose
    @SerializedName("api_name")
    var apiName: String = "",
    @Expose
    @SerializedName("request")
    var request: String = "",
    @Expose
    @SerializedName("response")
    var response: String = "",
    @Expose
    @SerializedName("timestamp")
    val timestamp: Long = 0,
    @Expose
    @SerializedName("method")
    val method: String = "",
    @Expose
    @SerializedName("device_info")
    val deviceInfo: String = "",
    @Expose
    @SerializedName("appversion")
    val appVersion: String = "",
    @Expose
    @SerializedName("appname")
    val appname: String = "",
    @Expose
    @SerializedName("osVersion")
    val osVersion: String = "",
    @Expose
    @SerializedName("devicetype")
    val devicetype: String = "",
    @Expose
    @SerializedName("status_code")
    val statusCode: Int = 0
)
