package com.norvora.ui.activities

import android.content.DialogInterface

/**
 * Every button simply dismisses the dialog; a null dialog is ignored.
 */
class PermissionDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
