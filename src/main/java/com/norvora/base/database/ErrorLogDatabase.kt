/*
 * Room database holding only the error_log table; NorvoraApp builds it once and callers reach the
 * table through logDao().
 */
package com.norvora.base.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ErrorLog::class], version = 1, exportSchema = false)
abstract class ErrorLogDatabase : RoomDatabase() {
    abstract fun logDao(): ErrorLogDao
}
