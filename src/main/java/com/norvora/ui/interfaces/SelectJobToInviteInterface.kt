/*
 * Reports that an active job was checked or unchecked in a job-picking list.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.FetchActiveJobsResponse

interface SelectJobToInviteInterface {
    fun onSelectionOfJob(data: FetchActiveJobsResponse.ActiveJob, isChecked: Boolean)
}
