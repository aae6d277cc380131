package com.norvora.system

import androidx.lifecycle.ViewModelProvider
import com.norvora.base.NorvoraApp
import com.norvora.base.database.ErrorLog
import com.norvora.base.utils.Constants
import com.norvora.base.utils.insertErrorLogReportToDB
import com.norvora.dashboard.openDashboard
import com.norvora.testing.signInAsAlice
import com.norvora.stubs.backend.objects
import com.norvora.stubs.backend.str
import com.norvora.testing.AppTest
import com.norvora.ui.viewModels.DashboardViewModel
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Failed API calls kept in the Room error log are uploaded (clientReportErrorLog) by the dashboard, then cleared. */
class ErrorLogTest : AppTest() {

    /** Room refuses the main thread. */
    private fun stored(): List<ErrorLog> = Executors.newSingleThreadExecutor().let { ex ->
        try { ex.submit<List<ErrorLog>> { NorvoraApp.databaseError.logDao().getAll() }.get() } finally { ex.shutdown() }
    }

    @After
    fun noUploadInProgress() {
        Constants.isErrorAPIInProgress = false
    }

    @Test
    fun failedCallsAreUploadedWhenTheDashboardOpensThenCleared() {
        signInAsAlice()
        // two calls that failed after the token refresh, kept as AuthorizationInterceptor keeps them
        val shiftView = backend.baseUrl + "api/custom/shiftview?_format=json"
        insertErrorLogReportToDB(501, 500, "POST", "{\"shift_id\":401}", "Internal Server Error", shiftView)
        insertErrorLogReportToDB(501, 502, "", "", "", backend.baseUrl + "api/custom/agreementlist?_format=json")
        assertEquals(2, stored().size)

        val dashboard = openDashboard()
        // the upload's answer is published after the log is cleared and the upload marked over
        val answer = ViewModelProvider(dashboard).get(DashboardViewModel::class.java).mClientErrorLogResponse
        idleUntil { backend.state.list("error_logs").size() == 2 && stored().isEmpty() && answer.value != null }
        val uploaded = backend.state.list("error_logs").objects()
        assertEquals(listOf("500", "502"), uploaded.map { it.str("status_code") })
        assertEquals(listOf("501", shiftView, "POST", "9.2"), uploaded[0].let {
            listOf(it.str("user_id"), it.str("api_name"), it.str("method"), it.str("appversion")) })
        // the blanks are filled before storing: POST, and the app's "empty" texts
        assertEquals("POST", uploaded[1].str("method"))
        assertFalse(uploaded[1].str("request").isBlank() || uploaded[1].str("response").isBlank())
        assertFalse(Constants.isErrorAPIInProgress)
    }
}
