/*
 * Callbacks for each action button on a circle contact row. Every method receives the contact the
 * tapped button belongs to, so one implementer can handle approve, reject, edit, withdraw, add,
 * remove and move-out for any row.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.AddEditContactResponse

interface MyCircleInterface {
    fun clickedOnApprove(data: AddEditContactResponse.AddEditContact)

    fun clickedAddToYourCircle(data: AddEditContactResponse.AddEditContact)

    fun clickedOnRemoveFromMyCircle(data: AddEditContactResponse.AddEditContact)

    fun clickedOnMoveOutFromTheirCircle(data: AddEditContactResponse.AddEditContact)

    fun clickedOnReject(data: AddEditContactResponse.AddEditContact)

    fun clickedOnEdit(data: AddEditContactResponse.AddEditContact)

    fun clickedOnWithdraw(data: AddEditContactResponse.AddEditContact)
}
