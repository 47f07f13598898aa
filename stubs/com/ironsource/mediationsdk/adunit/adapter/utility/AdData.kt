// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), the host of the custom adapter, which no
// registry serves. Only the members the adapter uses.
package com.ironsource.mediationsdk.adunit.adapter.utility

/** The network's configuration, as the host reads it from its dashboard settings. */
class AdData(val configuration: Map<String, Any?>)
