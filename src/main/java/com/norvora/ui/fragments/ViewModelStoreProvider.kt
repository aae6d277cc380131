/*
 * Resolves the owner lazily on each invoke and returns its ViewModelStore; an owner that is not a
 * ViewModelStoreOwner makes invoke throw ClassCastException.
 */
package com.norvora.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any):
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
