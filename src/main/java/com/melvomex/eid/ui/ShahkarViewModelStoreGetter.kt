/*
 * Supplies the host activity's ViewModelStore, so ViewModels requested through it are
 * activity-scoped.
 */
package com.melvomex.eid.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ShahkarViewModelStoreGetter(val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
