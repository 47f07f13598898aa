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
        factory(defaultAdsDirQualifier, definition = DefaultAdsDirFactory)
        factory(aptSharedPrefsQualifier, definition = PreferencesFactory)
        factory(aptSharedPrefsQualifier, definition = LazyContextFactory)
        factory(commonSharedPrefsQualifier, definition = LazyEventFactory)
        single(definition = EventTrackerFactory)
        single(definition = ApiConfigFactory)
        single(definition = SessionManagerFactory)
        single(definition = ContextLazyFactory)
        single(definition = ContextDefinition)
        single(definition = BraviriaParamsFactory)
        single(definition = ConsentManagerFactory)
        single(definition = PrefetchManagerFactory)
        single(definition = LazyHolderFactory)
        // Preferences and the ads dir are fetched by qualifier, because unqualified lookups would
        // not match those definitions.
        factory(definition = StorageDependencyFactory)
        factory(definition = RequestFactoryCreator.instance)
        factory(definition = ResponseHandlerFactory)
        single(definition = MessageStorageFactory)
        // All messages go through one shared sender instance.
        single(definition = MessageSenderFactory)
        single(definition = SdkComponentFactory)
        single(definition = DefaultInstanceFactory)
        factory(definition = GaidProviderFactory)
        factory { AdIdManager(get()) }
        factory { AdvertisingIdStore(get()) }
        factory { AppSetIdHolder(get()) }
        factory { AdIdProvider2(get()) }
        factory { OpenUdidProvider(get()) }
        single(definition = AdvertisingIdsFactory)
    }
}
