// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), the host of the custom adapter, which no
// registry serves. Only the members the adapter uses.
package com.ironsource.mediationsdk.adunit.adapter

import android.content.Context
import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.model.NetworkSettings

abstract class BaseAdapter {
    var isAdapterDebug = false
        private set

    abstract fun init(adData: AdData, context: Context, initializationListener: NetworkInitializationListener?)

    abstract fun getAdapterVersion(): String

    abstract fun getNetworkSDKVersion(): String

    open fun setAdapterDebug(isDebuggable: Boolean) {
        isAdapterDebug = isDebuggable
    }

    open fun getLoadWhileShowSupportedState(ns: NetworkSettings): LoadWhileShowSupportState =
        LoadWhileShowSupportState.NONE
}
