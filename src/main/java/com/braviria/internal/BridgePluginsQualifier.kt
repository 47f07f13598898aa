package com.braviria.internal

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier

/**
 * Koin qualifier of the list of page bridges bound to each ad WebView.
 */
internal val BridgePluginsQualifier: Qualifier = StringQualifier("BridgePlugins")
