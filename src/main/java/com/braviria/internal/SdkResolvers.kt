package com.braviria.internal

/**
 * BraviriaSdk's resolvers that an existing resolver class already implements:
 * settings = BraviriaService, storage = SessionState, network = SdkComponent,
 * session = the OMID activation lock, event = SessionManager.
 */
internal typealias SettingsResolver = KoinServiceProvider

internal typealias StorageResolver = KoinSessionStateProvider

internal typealias NetworkResolver = SdkComponentProvider

internal typealias SessionResolver = ScopedDependencyResolver

internal typealias EventResolver = ServiceLocator
