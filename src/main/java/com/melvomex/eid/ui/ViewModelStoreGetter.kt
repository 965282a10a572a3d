/*
 * Returns the host activity's ViewModelStore, letting fragments share activity-scoped ViewModels.
 */
package com.melvomex.eid.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
