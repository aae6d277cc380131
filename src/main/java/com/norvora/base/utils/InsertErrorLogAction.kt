package com.norvora.base.utils

import com.norvora.base.database.ErrorLog

// Stores the given error log entry through insertErrorLogDB.
suspend fun insertErrorLogAction(dataBase: ErrorLog) {
    // Suspends, so it must run in a coroutine.
    insertErrorLogDB(dataBase)
}
