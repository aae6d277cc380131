/*
 * Returns the given activity's ViewModelStore each time it is invoked, as a function type.
 */
package com.norvora.ui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ShiftDetailsViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
