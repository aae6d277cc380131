// Stand-in for the view-binding interface of the Android build tools (androidx.databinding:viewbinding), which is not
// served here: the Balloon tooltip library's generated bindings implement it.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    fun getRoot(): View
}
