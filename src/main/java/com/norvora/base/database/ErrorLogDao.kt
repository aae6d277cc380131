/*
 * Room access to the error_log table: rows are added one at a time, read back in ascending id, and
 * cleared together.
 */
package com.norvora.base.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ErrorLogDao {
    @Insert
    fun insert(errorLog: ErrorLog)

    @Query("SELECT * FROM error_log ORDER BY id")
    fun getAll(): MutableList<ErrorLog>

    @Query("DELETE FROM error_log")
    fun deleteAll()
}
