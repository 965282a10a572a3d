/*
 * Exposes the activity's default ViewModelProvider.Factory as a no-argument function, for callers
 * that take a factory producer.
 */
package com.melvomex.eid.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) :
    Any(), Function0<ViewModelProvider.Factory> {

    public override fun invoke(): ViewModelProvider.Factory {
        return this.activity.defaultViewModelProviderFactory
    }
}
