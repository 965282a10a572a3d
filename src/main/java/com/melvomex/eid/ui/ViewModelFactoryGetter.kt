/*
 * Returns the host activity's default ViewModel factory for lazy ViewModel creation in
 * SendOtpFragment.
 */
package com.melvomex.eid.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryGetter(val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
