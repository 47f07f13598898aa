package com.braviria.internal

import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

internal object KoinModules {

    /**
     * Qualifiers separate definitions of the same type, and lookups must pass the matching one.
     */
    val defaultAdsDirQualifier = StringQualifier("defaultAdsDir")
    val aptSharedPrefsQualifier = StringQualifier("aptSharedPrefs")
    val commonSharedPrefsQualifier = StringQualifier("commonSharedPrefs")

    /**
     * factory builds a new instance on every get(), while single shares one instance per
     * container.
     */
    val module = module {
        factory(defaultAdsDirQualifier) { DefaultAdsDirFactory.create(get()) }
        factory(aptSharedPrefsQualifier) { PreferencesFactory.create(get()) }
        factory(aptSharedPrefsQualifier) { LazyContextFactory.create(get()) }
        factory(commonSharedPrefsQualifier) { LazyEventFactory.create(get()) }
        single { EventTrackerFactory.create(get(), get(), get()) }
        single { ApiConfigFactory.create(get()) }
        single { ResponseParserFactory.create(get()) }
        single { ContextLazyFactory.create(get()) }
        single { ContextDefinition.create(get()) }
        single { SdkParamsFactory.create(get()) }
        single { EventSenderFactory.create(get(), get(), get(), get(), get(), get()) }
        single { StateHolderFactory.create(get()) }
        single { LazyHolderFactory.create(get()) }
        // Preferences and the ads dir are fetched by qualifier, because unqualified lookups would
        // not match those definitions.
        factory {
            SdkCoreFactory.create(
                apiConfig = get(),
                sessionState = get(),
                deviceInfo = get(),
                preferences = get(aptSharedPrefsQualifier),
                defaultAdsDir = get(defaultAdsDirQualifier),
            )
        }
        factory {
            RequestBuilderFactory.create(
                apiConfig = get(),
                parseResponse = get(),
                eventTracker = get(),
                eventListeners = emptyList(),
            )
        }
        factory { ResponseHandlerFactory.create() }
        factory { MessageStorageFactory.create(trackerDependency = get(), prefsHolder = get()) }
        // All messages go through one shared sender instance.
        single {
            MessageSenderFactory.create(
                config = get(),
                storage = get(),
                requestFactory = get(),
                responseHandler = get(),
                registry = get()
            )
        }
        single { OmidControllerFactory.create(get(), get()) }
        single { DefaultInstanceFactory.create(get(), get()) }
        factory { GaidProviderFactory.create(get()) }
        factory { AdIdManagerFactory.create(context = get(), prefsHolder = get(), providers = get()) }
        factory { AdvertisingIdStoreFactory.create(get()) }
        factory { AppSetIdHolderFactory.create(get()) }
        factory { AdIdProvider2Factory.create(get(), get()) }
        factory { OpenUdidProviderFactory.create(get()) }
        single { AdvertisingIdsFactory.create(get(), get(), get(), get(), get()) }
    }
}
