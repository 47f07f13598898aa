/*
 * Declares the Koin dependency graph for the SDK's internals. Definitions registered with single
 * share one instance per Koin container, while factory definitions build a new object on every
 * lookup. The string qualifiers separate definitions that would otherwise share a type, so
 * consumers must request them with the same qualifier object.
 */
package com.braviria.internal

import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

internal object KoinModules {

    /**
     * These qualifiers are public so other code can request the matching definitions.
     */
    val defaultAdsDirQualifier = StringQualifier("defaultAdsDir")
    val aptSharedPrefsQualifier = StringQualifier("aptSharedPrefs")
    val commonSharedPrefsQualifier = StringQualifier("commonSharedPrefs")

    val module = module {
        factory(defaultAdsDirQualifier, definition = DefaultAdsDirFactory)
        factory(aptSharedPrefsQualifier, definition = PreferencesFactory)
        factory(aptSharedPrefsQualifier, definition = BraviriaPrefsFactory)
        factory(commonSharedPrefsQualifier, definition = DefaultPrefsFactory)
        single(definition = EventTrackerFactory)
        single(definition = ApiConfigFactory)
        single(definition = SessionManagerFactory)
        single(definition = AppInfoFactory)
        single(definition = DeviceInfoFactory)
        single(definition = UserInfoFactory)
        single(definition = ConsentManagerFactory)
        single(definition = AdCacheControllerFactory)
        single(definition = PrefsHolderFactory)
        factory(definition = AdsSourceProviderFactory)
        factory(definition = RequestFactoryCreator.instance)
        factory(definition = ResponseHandlerFactory)
        single(definition = MessageStorageFactory)
        single(definition = MessageSenderFactory)
        single(definition = SdkComponentFactory)
        single(definition = OmidActivatorFactory)
        factory(definition = GaidProviderFactory)
        // Each provider's constructor argument is resolved from this same container at lookup
        // time.
        factory { OaidProvider(get()) }
        factory { AfidProvider(get()) }
        factory { AppSetIdHolder(get()) }
        factory { OdidProvider(get()) }
        factory { OpenUdidProvider(get()) }
        single(definition = AdvertisingIdsFactory)
    }
}
