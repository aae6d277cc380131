/*
 * Adds an activity helper that swaps the fragment in a container.
 */
package com.norvora.base.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.replaceFragment(
    fragment: Fragment,
    containerViewId: Int,
    needToHandleBack: Boolean = false
) {
    supportFragmentManager.beginTransaction()
        .replace(containerViewId, fragment)
        .also {
            // With back handling the swap can be undone with back; otherwise it cannot, and it may
            // commit after state is saved, where it can be lost.
            if (needToHandleBack) {
                it.addToBackStack(null)
                it.commit()
            } else {
                it
                    .disallowAddToBackStack()
                    .commitAllowingStateLoss()
            }
        }
}
