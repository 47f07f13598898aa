// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), the host of the custom adapter, which no
// registry serves. Only the members the adapter uses.
package com.ironsource.mediationsdk.adunit.adapter.listener

interface NetworkInitializationListener {
    fun onInitSuccess()

    fun onInitFailed(errorCode: Int, errorMessage: String)
}
