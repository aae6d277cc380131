/*
 * Handles SMS Retriever broadcasts. On success it removes the app's sms_pattern text from the
 * message and takes the first remaining line. It then sends that line in-package as an "otp_came"
 * broadcast with the extra "otp_auto_fill".
 */
package com.norvora

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class MySMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return

        val extras = intent?.extras
        val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

        if (status.statusCode == CommonStatusCodes.SUCCESS) {
            val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
            val pattern = context.getString(R.string.sms_pattern)
            val broadcastIntent:Intent?
            message.replace(pattern, "").split("\n".toRegex()).dropLastWhile {
                it.isEmpty()
            }.toTypedArray().let {
                // Trailing empty lines are dropped first; for example, "1234\n" splits to ["1234",
                // ""], leaving ["1234"], so "1234" is sent.
                broadcastIntent = Intent("otp_came").setPackage(context.packageName).putExtra("otp_auto_fill", it[0])
            }
            broadcastIntent?.let {
                context.sendBroadcast(it)
            }
        }

    }

}
