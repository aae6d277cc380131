package com.norvora.agreements

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norvora.testing.AppTest
import org.robolectric.shadows.ShadowDialog

/** The dialog on screen now, and its message. */
fun shownDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)?.text.toString()

/** Presses a button of [dialog] and lets the main looper run what it posts. */
fun AppTest.press(dialog: AlertDialog, which: Int = DialogInterface.BUTTON_POSITIVE) {
    dialog.getButton(which).performClick()
    idleUntil { true }
}
