/*
 * The ad screen's Koin definitions: factories for the asset loader, WebView client and page
 * bridges, plus the view model. The WebView client and the view model are tied to the bid id that
 * bidId reads from the fragment parameter.
 */
package com.braviria.internal

import androidx.fragment.app.Fragment
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * The ad screen's definitions (loaded as WebFileLoaderKoin.module). AdsFragment passes itself as
 * the parameter; the view model and the WebView client are built for the bid in its arguments.
 */
internal object WebFileLoaderDefinitions {

    /**
     * Reads the first parameter as a Fragment. Throws IllegalStateException with this message when
     * the arguments have no bid_id, and requireArguments throws when the fragment has no arguments
     * at all.
     */
    private fun bidId(parameters: ParametersHolder): String =
        checkNotNull(parameters.get<Fragment>().requireArguments().getString("bid_id")) {
            "The ad fragment has no bid_id"
        }

    val declaration: Module.() -> Unit = {
        factory(WebFileLoaderKoin.qualifier, definition = WebViewAssetLoaderFactory)
        factory { parameters -> AdWebViewClientFactory(this, parametersOf(bidId(parameters))) }
        viewModel { parameters ->
            AdViewModel(
                application = androidApplication(),
                bidId = bidId(parameters),
                defaultAdsDir = get(KoinModules.defaultAdsDirQualifier),
                useCase = get(),
            )
        }
        factory { AptAdBridge() }
        factory { AptEventBridge() }
        factory { AptVideoBridge() }
        factory {
            // Every constructor argument is resolved by type from the same scope.
            JsEnvironmentBridge(
                params = get(),
                config = get(),
                appInfo = get(),
                userInfo = get(),
                consentManager = get(),
                deviceInfo = get(),
                networkStatsProvider = get(),
                sessionManager = get(),
            )
        }
        factory<List<AdWebBridgeBase>>(BridgePluginsQualifier) {
            // Each get here is a factory call, so every lookup of the list builds fresh bridges,
            // in this order.
            listOf(get<AptAdBridge>(), get<AptEventBridge>(), get<JsEnvironmentBridge>(), get<AptVideoBridge>())
        }
    }
}
