/*
 * Callbacks for a bottom-sheet invite flow: picking jobs for a carer, sending the invitation with
 * a message, and returning to job selection. Callers going through this interface may omit the job
 * list and get an empty one.
 */
package com.norvora.ui.interfaces

import com.norvora.ui.model.InviteToJobFlowModel
import java.util.ArrayList

interface BottomSheetDialogActionInterface {
    fun onSendingInvitationToCarer(
        carer: InviteToJobFlowModel,
        jobsIdList: ArrayList<Int> = ArrayList(),
        message: String
    )

    fun onSelectionOfJobToInvite(
        carer: InviteToJobFlowModel,
        jobsIdList: ArrayList<Int> = ArrayList(),
        isSingleActiveJob: Boolean = false
    )

    fun goBackToJobSelection(carer: InviteToJobFlowModel)
}
