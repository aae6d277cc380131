package com.norvora.base.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A failed API call, kept until the error-log upload succeeds. */
@Entity(tableName = "error_log")
data class ErrorLog(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val timeStamp: Long,
    val userId: String,
    val deviceInfo: String,
    val osVersion: String,
    val deviceType: String,
    val statusCode: Int,
    val method: String,
    val apiName: String,
    val request: String,
    val response: String,
    val appVersion: String,
    val appName: String
)
