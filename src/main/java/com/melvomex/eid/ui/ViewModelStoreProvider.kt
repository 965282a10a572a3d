/*
 * Exposes the activity's ViewModelStore as a no-argument function, for callers that take a store
 * producer.
 */
package com.melvomex.eid.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return this.activity.viewModelStore
    }
}
