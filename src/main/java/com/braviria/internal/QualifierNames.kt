package com.braviria.internal

import android.content.Context
import android.content.res.AssetManager
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

internal object QualifierNames {

    /**
     * The app key String registered by AppKeyModule.
     */
    val appKey: Qualifier = StringQualifier("appKey")

    /**
     * The network client and the message enricher, shared by the whole application.
     */
    val module: Module = module {
        single(definition = HttpClientFactory)
        single(definition = FileDownloaderFactory)
        single(definition = EventPayloadBuilderFactory.instance)
        factory<AssetManager> { get<Context>().assets }
    }
}
