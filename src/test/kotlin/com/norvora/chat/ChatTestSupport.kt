package com.norvora.chat

import android.os.Looper
import com.norvora.testing.AppTest
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Waits, letting frames run (layout of lists that changed), until [done] holds. */
fun AppTest.settleUntil(done: () -> Boolean) = idleUntil {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    done()
}
