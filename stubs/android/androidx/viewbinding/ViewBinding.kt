// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served), which the Balloon
// library's own layout bindings implement (getBalloon: AddBankAccountActivity, the carer and job screens).
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    fun getRoot(): View
}
