/*
 * Supplies the host activity's default ViewModel factory for lazy ViewModel creation in
 * ShahkarFragment.
 */
package com.melvomex.eid.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ShahkarViewModelFactoryGetter(val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
