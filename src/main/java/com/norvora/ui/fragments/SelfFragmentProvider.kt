package com.norvora.ui.fragments

import androidx.fragment.app.Fragment

// stores a direct reference to an instance (this fragment in our case)
class SelfFragmentProvider(val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the same instance given at construction, never a new fragment.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
